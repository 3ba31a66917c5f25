/*
 * Parses a frame's text into a PeripheryDeviceMessage in two stages. A type token plus a
 * non-letter value between whitespace yields an id and a value. Otherwise a capitalised command
 * word yields an id alone. If neither is found, the message is built from null.
 */
package app.msg.command

import app.device.command.CommandType
import app.device.command.MeasurementPointType
import app.periphery.connection.observer.parser.MessageParser
import app.periphery.message.PeripheryDeviceMessage
import java.util.regex.Matcher
import java.util.regex.Pattern

class CommandMessageParser: MessageParser {

    private lateinit var messageMatcherType: Matcher
    private lateinit var messageMatcherValue: Matcher
    private lateinit var messageMatcherCommand: Matcher

    private val globalTypePattern =
        Pattern.compile("[A-WZ]{1,5}[a-z]?+\\w")
    private val commandTypePattern =
        Pattern.compile("[A-WZ][a-z]+\\w")
    private val valuePattern = Pattern.compile("\\s[^A-Za-z]+\\s")

    private fun extractMatch(data: String, matcher: Matcher): String {
        val range = matcher.start() until matcher.end()
        return data.substring(range)
            .replace(" ","")
    }

    /**
     * The first payload equal to the token wins, with MeasurementPointType searched before
     * CommandType, and the matching code is returned as text. Null is returned when nothing
     * matches.
     */
    private fun lookupId(value: String): String? {
        MeasurementPointType.values().forEach {
            if(it.payload == value) return it.code.toString()
        }

        CommandType.values().forEach {
            if(it.payload == value) return it.code.toString()
        }

        return null
    }

    override fun parse(data: ByteArray): PeripheryDeviceMessage {

        val inputData = String(data)

        messageMatcherType = globalTypePattern.matcher(inputData)
        messageMatcherValue = valuePattern.matcher(inputData)
        messageMatcherCommand = commandTypePattern.matcher(inputData)

        // Both finds must succeed, and the type search runs first, so a missing type skips the
        // value search.
        return if(messageMatcherType.find() && messageMatcherValue.find()) {
            val attrType = extractMatch(inputData, messageMatcherType)
            val attrId = lookupId(attrType)

            val value = extractMatch(inputData, messageMatcherValue)

            PeripheryDeviceMessage(attrId, value)
        }
        else if(messageMatcherCommand.find()) {
            val attrType = extractMatch(inputData, messageMatcherCommand)
            val attrId = lookupId(attrType)
            PeripheryDeviceMessage(attrId)
        }
        else PeripheryDeviceMessage(null)
    }
}
