/*
 * Cuts one frame out of buffered bytes: the first run of at least five non-X characters enclosed
 * by X markers, markers included. isComplete reports whether such a frame exists, and pack returns
 * it or an empty array.
 */
package app.frame

import android.util.Log
import app.periphery.connection.observer.protocol.FrameAssembler
import java.util.regex.Matcher
import java.util.regex.Pattern

class RegexFrameDecoder: FrameAssembler {

    /**
     * For example, "aXhelloX" yields "XhelloX", but "XabcX" has too few inner characters to match.
     */
    private val framePattern = Pattern.compile("X[^X]{5,}X")

    override fun pack(data: List<Byte>): ByteArray {
        val matcher = framePattern.matcher(String(data.toByteArray()))
        if(matcher.find()) {
            val dataAsString = String(data.toByteArray())
            val frame = extractMatch(dataAsString, matcher)
            Log.d("DEBUG", "parsing result - $frame")
            return frame.toByteArray()
        }
        else return byteArrayOf()
    }

    private fun extractMatch(data: String, matcher: Matcher): String {
        val range = matcher.start() until matcher.end()
        return data.substring(range)
    }

    override fun isComplete(data: List<Byte>): Boolean {
        val matcher = framePattern.matcher(String(data.toByteArray()))
        if(matcher.find()) {
            val dataAsString = String(data.toByteArray())
            val frame = extractMatch(dataAsString, matcher)
            // Any match is at least seven characters long, so this check is true whenever find
            // succeeds.
            return frame.length > 5
        }
        else return false
    }
}
