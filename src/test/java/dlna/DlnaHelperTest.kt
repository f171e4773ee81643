/*
 * Tests DlnaHelper against a fake renderer on 127.0.0.1. A UDP socket answers one SSDP M-SEARCH
 * for a MediaRenderer with a LOCATION that points to an HttpServer. The server serves a device
 * description that lists AVTransport at /upnp/av, and queues the SOAPACTION header and body of
 * each request sent there. The test initializes the helper, calls playVideo and then stopPlayback,
 * and reads the queued actions in order: SetAVTransportURI, Play, Stop.
 */
package dlna

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** A renderer on 127.0.0.1: answers the M-SEARCH, serves its description and records the SOAP actions. */
@RunWith(RobolectricTestRunner::class)
class DlnaHelperTest {
    /**
     * Port 0 gives a free port, which the test passes to DlnaHelper.
     */
    private val ssdp = DatagramSocket(0, InetAddress.getByName("127.0.0.1"))
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * A blocking queue, so the test can wait for requests handled on server threads.
     */
    private val actions = LinkedBlockingQueue<Pair<String, String>>()

    @After
    fun stop() {
        ssdp.close()
        http.stop(0)
    }

    @Test
    fun findsRendererThenSetsUriPlaysAndStops() {
        // RenderingControl is listed first, so the helper has to choose the control URL by service
        // type rather than by position.
        val description = """<?xml version="1.0"?><root xmlns="urn:schemas-upnp-org:device-1-0"><device>
            <deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><serviceList>
            <service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType><controlURL>/rc</controlURL></service>
            <service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType><controlURL>/upnp/av</controlURL></service>
            </serviceList></device></root>"""
        http.createContext("/description.xml") { exchange ->
            val bytes = description.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // Only the AVTransport URL is served; a request to /rc would get a 404.
        http.createContext("/upnp/av") { exchange ->
            actions.add(exchange.requestHeaders.getFirst("SOAPACTION") to exchange.requestBody.readBytes().decodeToString())
            // -1 sends the response with no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        http.start()
        // Handles a single datagram; as a daemon, a receive that never gets one does not keep the
        // JVM alive.
        thread(isDaemon = true) {
            val packet = DatagramPacket(ByteArray(1024), 1024)
            ssdp.receive(packet)
            val search = String(packet.data, 0, packet.length)
            // Anything other than an M-SEARCH for a MediaRenderer gets no answer.
            if (search.startsWith("M-SEARCH") && search.contains("ST: urn:schemas-upnp-org:device:MediaRenderer:1")) {
                val answer = "HTTP/1.1 200 OK\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n" +
                        "LOCATION: http://127.0.0.1:${http.address.port}/description.xml\r\n\r\n"
                // The answer goes back to the address and port the search came from.
                ssdp.send(DatagramPacket(answer.toByteArray(), answer.length, packet.socketAddress))
            }
        }

        val helper = DlnaHelper(RuntimeEnvironment.getApplication(), "127.0.0.1", ssdp.localPort, 2000)
        helper.initialize()
        // The '&' in the URL and the non-ASCII title test escaping; the check below expects the
        // URL as &amp; inside the XML.
        helper.playVideo("http://192.168.1.5:8081/a&b.mp4", "Película")
        helper.stopPlayback()

        // Waits up to 10 s; a null result fails on the `!!`.
        val (setUri, setUriBody) = actions.poll(10, TimeUnit.SECONDS)!!
        // The SOAPACTION value keeps its surrounding double quotes.
        assertEquals("\"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"", setUri)
        assertTrue(setUriBody, setUriBody.contains("<CurrentURI>http://192.168.1.5:8081/a&amp;b.mp4</CurrentURI>"))
        assertEquals("\"urn:schemas-upnp-org:service:AVTransport:1#Play\"", actions.poll(5, TimeUnit.SECONDS)!!.first)
        assertEquals("\"urn:schemas-upnp-org:service:AVTransport:1#Stop\"", actions.poll(5, TimeUnit.SECONDS)!!.first)
    }
}
