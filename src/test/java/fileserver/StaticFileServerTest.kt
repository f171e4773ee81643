package fileserver

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

class StaticFileServerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun suffixRangeServesTheLastBytes() {
        val bytes = ByteArray(50) { it.toByte() }
        folder.newFile("clip.mp4").writeBytes(bytes)
        // Opens and closes a ServerSocket to find a port that is free now.
        val port = ServerSocket(0).use { it.localPort }
        // A static setting, so it is set before the server starts.
        StaticFileServer.bindAddress = "127.0.0.1"
        val server = StaticFileServer(folder.root.absolutePath, port).apply { start() }
        try {
            val connection = URL("http://127.0.0.1:$port/clip.mp4").openConnection() as HttpURLConnection
            connection.setRequestProperty("Range", "bytes=-20")
            assertEquals(206, connection.responseCode)
            // The range is inclusive: 50 - 20 = 30 is the first byte and 49 is the last, out of
            // 50.
            assertEquals("bytes 30-49/50", connection.getHeaderField("Content-Range"))
            assertArrayEquals(bytes.copyOfRange(30, 50), connection.inputStream.readBytes())
        } finally {
            server.stop()
        }
    }
}
