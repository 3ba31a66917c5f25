/*
 * Turns a frame's text into a PeripheryDeviceMessage holding an attribute id and a value. parse
 * finds the first type-like token and the first non-letter run between whitespace. It then maps
 * the token to a code through the PowerType payloads and then the HeightType payloads, and strips
 * spaces from the value. If either search fails, the message is built from null alone.
 */
package app.msg.attr

import android.util.Log
import app.device.height.HeightType
import app.device.height.PowerType
import app.periphery.connection.observer.parser.MessageParser
import app.periphery.message.PeripheryDeviceMessage
import java.util.regex.Matcher
import java.util.regex.Pattern

class AttrMessageParser: MessageParser {

    /**
     * Both matchers are replaced on every parse call and read by extractMatch right after their
     * find.
     */
    private lateinit var messageMatcherType: Matcher
    private lateinit var messageMatcherValue: Matcher

    /**
     * One to five capitals other than X or Y, an optional lowercase letter and one word character,
     * so "HT1" matches whole.
     */
    private val globalTypePattern =
        Pattern.compile("[A-WZ]{1,5}[a-z]?+\\w")
    private val commandTypePattern =
        Pattern.compile("[A-WZ][a-z]+\\w")
    /**
     * For example, "HT1 12.5 " yields " 12.5 ", which extractMatch turns into "12.5".
     */
    private val valuePattern = Pattern.compile("\\s[^A-Za-z]+\\s")

    private fun extractMatch(data: String, matcher: Matcher): String {
        val range = matcher.start() until matcher.end()
        return data.substring(range)
            .replace(" ","")
    }

    private fun findId(value: String): String? {
        PowerType.values().forEach {
            if(it.payload == value) return it.code.toString()
        }

        HeightType.values().forEach {
            if(it.payload == value) return it.code.toString()
        }

        return null
    }

    override fun parse(data: ByteArray): PeripheryDeviceMessage {

        val inputData = String(data)

        messageMatcherType = globalTypePattern.matcher(inputData)
        messageMatcherValue = valuePattern.matcher(inputData)
        commandTypePattern.matcher(inputData) //skeep command pattern

        // The type and the value are searched independently, so each can come from any position in
        // the text.
        return if(messageMatcherType.find() && messageMatcherValue.find()) {
            val attrType = extractMatch(inputData, messageMatcherType)
            Log.d("TAG", "findIdByAttr: $attrType")
            val attrId = findId(attrType)

            val value = extractMatch(inputData, messageMatcherValue)

            PeripheryDeviceMessage(attrId, value)
        }
        else PeripheryDeviceMessage(null)
    }
}
