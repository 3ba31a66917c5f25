/*
 * Turns one frame into a PeripheryDeviceMessage. The bytes are decoded as UTF-8, and a label and a
 * whitespace-bounded run of non-letters are each searched from the start. The label becomes a code
 * through findId, and spaces are stripped from the value, so "XHeight 6250 Y" gives label "Height"
 * and value "6250".
 */
package app.periphery.core.device.pattern.parser

import app.periphery.connection.observer.parser.MessageParser
import app.periphery.message.PeripheryDeviceMessage
import app.protocol.keys.PlaceParam
import app.protocol.keys.ValueParam
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * NEVA-M frames such as "XHeight 6250 Y": a place or value label and a value.
 */
class PatternMessageParser: MessageParser {

    /**
     * A label: a letter other than X or Y, lowercase letters, then an optional colon, as in
     * "Height" or "h:".
     */
    private val globalTypePattern = Pattern.compile("[A-WZa-z][a-z]*:?")
    /**
     * Both bounding spaces are required, so "XOpora Y" has no value and parse falls back to
     * PeripheryDeviceMessage(null).
     */
    private val valuePattern = Pattern.compile("\\s[^A-Za-z]+\\s")

    private fun extractMatch(data: String, matcher: Matcher): String {
        val range = matcher.start() until matcher.end()
        return data.substring(range)
            .replace(" ","")
    }

    /**
     * Place labels are checked before value labels. An unknown label gives null.
     */
    private fun findId(value: String): String? {
        PlaceParam.values().forEach {
            if(it.label == value) return it.code.toString()
        }

        ValueParam.values().forEach {
            if(it.label == value) return it.code.toString()
        }

        return null
    }

    override fun parse(data: ByteArray): PeripheryDeviceMessage {

        val inputData = String(data)

        val messageMatcherType = globalTypePattern.matcher(inputData)
        val messageMatcherValue = valuePattern.matcher(inputData)

        return if(messageMatcherType.find() && messageMatcherValue.find()) {
            // An unknown label still keeps its value, so "XDepth 5 Y" gives a null attribute with
            // value "5".
            PeripheryDeviceMessage(findId(extractMatch(inputData, messageMatcherType)), extractMatch(inputData, messageMatcherValue))
        }
        else PeripheryDeviceMessage(null)
    }
}
