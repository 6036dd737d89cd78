/*
 * Adapts a blocking InputStream into a Source that appends into the tail segment of a Buffer, with
 * one stream read per call.
 */
package app.okio

import java.io.IOException
import java.io.InputStream

internal class InputStreamSource(
    private val input: InputStream,
    private val timeout: Timeout
) : Source {
    override fun close() = input.close()

    override fun read(sink: Buffer, byteCount: Long): Long {
        // A zero request returns at once, before the negative check and without checking the
        // timeout.
        if (byteCount == 0L) return 0
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        return try {
          timeout.throwIfReached()
          val tail = sink.writableSegment(1)
          // A read copies no more than was requested and no more than the tail has free. Asking
          // for 100 bytes when the tail has 40 free reads at most 40, so a call may return fewer
          // bytes than asked.
          val maxToCopy = minOf(byteCount, Segment.SIZE - tail.limit).toInt()
          val bytesRead = input.read(tail.data, tail.limit, maxToCopy)
          if (bytesRead == -1) {
            if (tail.pos == tail.limit) {
              // We allocated a tail segment, but didn't end up needing it. Recycle!
              sink.head = tail.pop()
              SegmentPool.recycle(tail)
            }
            return -1
          }
          // Both the segment limit and the buffer size advance by the bytes actually read.
          tail.limit += bytesRead
          sink.size += bytesRead
          bytesRead.toLong()
        } catch (e: AssertionError) {
          // Only the Android getsockname AssertionError becomes an IOException; any other
          // AssertionError is rethrown unchanged.
          if (e.isAndroidGetsocknameError) throw IOException(e)
          throw e
        }
    }

    override fun timeout() = timeout

    override fun toString() = "source($input)"
}
