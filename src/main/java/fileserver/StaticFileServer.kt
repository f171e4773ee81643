/*
 * Serves regular files under rootDir over HTTP with NanoHTTPD and supports single byte-range
 * requests. serve turns the request path into a file and answers 404 unless it is an existing
 * regular file inside the root. A "bytes=" Range header gets a 206 reply, and any other request
 * gets a 200 reply for the whole file. Each body streams from a RandomAccessFile wrapper that
 * closes the file when the stream is closed.
 */
package fileserver

import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile

class StaticFileServer(
    val rootDir: String,
    port: Int
) : NanoHTTPD(bindAddress, port) {
    companion object {
        // Null binds every interface, so the receiver on the network reaches the server; tests set 127.0.0.1.
        @JvmField
        var bindAddress: String? = null
    }

    override fun serve(session: IHTTPSession): Response {
        // The first path segment is dropped, so "/media/clips/a.mp4" becomes "clips/a.mp4", while
        // "/a.mp4" has no further slash and stays "a.mp4".
        val uri = session.uri.removePrefix("/").substringAfter('/')
        val file = File(rootDir, uri)

        // Only files inside the root directory are served.
        if (!file.exists() || !file.isFile || !file.canonicalFile.startsWith(File(rootDir).canonicalFile)) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "File not found")
        }

        val headers = session.headers
        val rangeHeader = headers["range"]

        val fileLength = file.length()

        val response = if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
            // Partial content (206)
            val rangeParts = rangeHeader.substring(6).split("-")
            // Example on a 50-byte file: "bytes=10-99" gives start 10 and end 49, so 40 bytes and
            // "bytes 10-49/50"; the suffix form "bytes=-20" gives the last 20 bytes, 30-49.
            val suffixLength = rangeParts.getOrNull(1)?.toLongOrNull()?.takeIf { rangeParts[0].isEmpty() }
            // A missing or unparsable start, as in "bytes=abc-10", falls back to 0, and an end
            // below start, such as "bytes=30-10", becomes the last byte.
            val start = if (suffixLength != null) (fileLength - suffixLength).coerceAtLeast(0) else rangeParts[0].toLongOrNull() ?: 0
            val end = (rangeParts.getOrNull(1)?.toLongOrNull()?.takeIf { suffixLength == null && it >= start } ?: (fileLength - 1))
                .coerceAtMost(fileLength - 1)

            // Reached when start is at or past the end, for example "bytes=60-" on a 50-byte file,
            // and for any empty file, where end is -1.
            if (start >= fileLength || start > end) {
                val response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "")
                response.addHeader("Content-Range", "bytes */$fileLength")
                return response
            }

            val contentLength = end - start + 1

            // The file stays open until the wrapping stream is closed, and seek makes the first
            // read begin at start.
            val randomAccessFile = RandomAccessFile(file, "r")
            randomAccessFile.seek(start)
            val stream = RangeFileStream(randomAccessFile)

            // Lengths up to Int.MAX_VALUE get a fixed-length body, and larger ones use chunked
            // transfer without a Content-Length header.
            val response = if (contentLength <= Int.MAX_VALUE) {
                newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, getMimeTypeForFile(uri), stream, contentLength)
            } else {
                newChunkedResponse(Response.Status.PARTIAL_CONTENT, getMimeTypeForFile(uri), stream)
            }
            response.addHeader("Content-Range", "bytes $start-$end/$fileLength")
            response.addHeader("Accept-Ranges", "bytes")
            if (contentLength <= Int.MAX_VALUE) {
                response.addHeader("Content-Length", contentLength.toString())
            }
            response
        } else {
            // Full content (200)
            val randomAccessFile = RandomAccessFile(file, "r")

            val stream = FullFileStream(randomAccessFile)

            val response = if (fileLength <= Int.MAX_VALUE) {
                newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri), stream, fileLength)
            } else {
                newChunkedResponse(Response.Status.OK, getMimeTypeForFile(uri), stream)
            }
            response.addHeader("Accept-Ranges", "bytes")
            response
        }

        // Only 200 and 206 replies get these CORS headers, because the 404 and 416 paths return
        // earlier.
        response.addHeader("Access-Control-Allow-Origin", "*")
        response.addHeader("Access-Control-Allow-Methods", "GET, PUT, POST, DELETE, OPTIONS")
        response.addHeader("Access-Control-Allow-Headers", "Content-Type, Authorization, Content-Length, X-Requested-With")
        return response
    }

    // For 206
    private class RangeFileStream(
        private val raf: RandomAccessFile
    ) : InputStream() {
        /**
         * This stream sets no end of its own and reads from the seek position onward, and close
         * releases the file handle.
         */
        override fun read(): Int = raf.read()
        override fun read(b: ByteArray, off: Int, len: Int): Int = raf.read(b, off, len)
        override fun close() { raf.close() }
    }

    // For 200
    private class FullFileStream(
        private val raf: RandomAccessFile
    ) : InputStream() {
        /**
         * Same as RangeFileStream, except that reading starts at offset 0 because this file is
         * never seeked.
         */
        override fun read(): Int = raf.read()
        override fun read(b: ByteArray, off: Int, len: Int): Int = raf.read(b, off, len)
        override fun close() { raf.close() }
    }
}
