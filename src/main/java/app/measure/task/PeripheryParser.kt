/*
 * Turns one raw peripheral reply into a PeripheryDeviceMessage whose children hold the parsed
 * attribute-value pairs. parse decodes the bytes, takes the first uppercase token as the message
 * type, maps it to a code string with mapCode and picks a branch. Version replies are collected by
 * parseAll. The three PODUKLONKA codes derive child values, the last two through the calculator.
 * Every other reply is split by regex matchers into type and value pairs. Once the message is
 * built, parse checks the first child, a progress value or a power value against fixed limits and
 * plays a sound through soundPlayer.
 */
package app.measure.task

import android.util.Log
import app.bluetooth.SoundPlayer
import app.periphery.connection.observer.parser.MessageParser
import app.protocol.DeviceProperty
import app.protocol.MeasurementKind
import app.protocol.ParameterKind
import app.protocol.RailDefectCode
import app.protocol.ReportField
import app.protocol.ResponseType
import app.measure.calc.MeasureCalculator
import app.periphery.message.PeripheryDeviceMessage
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Парсер ответов периферии.
 * @param poduklonkaCalculator Калькулятор расчетов
 * */
class PeripheryParser(val poduklonkaCalculator: MeasureCalculator) : MessageParser {
    /**Разбивает данные по пробелам*/
    private fun split(inputData: String) = inputData.split(" ")
    /**
     * Группирует участок из text, описываемый matcher к строке.
     * @param text Текст
     * @param matcher Участок text, описываемый matcher
     */
    private fun group(text: String, matcher: Matcher): String = text.substring(
        matcher.start(),
        matcher.end()
    ).replace(" ", "", false)

    private val soundPlayer = SoundPlayer()

    /**
     * Matches one to five uppercase letters other than X, then at most one lowercase letter
     * (possessive), then any word characters. Used by findType and parseAll, so for example
     * "ABc12" is read as one type token.
     */
    private val globalTypePattern: Pattern = Pattern.compile("[A-WY-Z]{1,5}[a-z]?+\\w*")
    /**
     * A whitespace character followed by lowercase letters. group drops the space, so " ib" yields
     * "ib".
     */
    private val typePattern: Pattern = Pattern.compile("\\s[a-z]+")
    /**
     * The class [^A-Za-z] also accepts spaces, so " 12 34 " matches as a single value that group
     * turns into "1234". The trailing space is part of the match, so the next search starts after
     * it.
     */
    private val valuePattern:Pattern= Pattern.compile("\\s[^A-Za-z]+\\s")
    /**
     * Greedy: it runs from the first whitespace to the last whitespace that comes before a colon
     * or the end of the text. In "AB 45 % x" it spans " 45 % ", which group turns into "45%".
     */
    private val percentPattern: Pattern = Pattern.compile("\\s[^:]+\\s")
    /**
     * The alternation splits the whole pattern, so it matches either a whitespace followed by s or
     * v, or r or j followed by a digit anywhere in the text.
     */
    private val kpTypes : Pattern= Pattern.compile("\\s[sv]|[rj]\\d")
    /**
     * An optional non-word character, digits, any single character, then one digit. In " s 1.5 v
     * -2.0" it matches " 1.5", which group turns into "1.5", and then "-2.0".
     */
    private val kpValues : Pattern = Pattern.compile("\\W?\\d+.\\d")
    /** Codes of the crossing messages whose values come as Kp type-value pairs. */
    private val kpPairCodes = listOf(
        RailDefectCode.KrestovynaPryamoy, RailDefectCode.KrestovynaBokovoy,
        RailDefectCode.KrestovynaLevyj, RailDefectCode.KrestovynaPravyj,
        RailDefectCode.KrestovynaPryamoyA, RailDefectCode.KrestovynaBokovoyA,
        RailDefectCode.KrestovynaPryamoyB, RailDefectCode.KrestovynaBokovoyB,
        RailDefectCode.KrestovynaPravyjA, RailDefectCode.KrestovynaLevyjA,
        RailDefectCode.KrestovynaPravyjB, RailDefectCode.KrestovynaLevyjB,
    ).map { it.code.toString() }
    /**
     * Greedy, so it spans from the first '{' to the last '}'. By default '.' does not cross a line
     * break.
     */
    private val jsonPattern : Pattern = Pattern.compile("\\{.+\\}")

    /**
     * Shared by findType, parseAll and the generic branch of parse. Each of them reassigns the
     * matchers before use, so no matcher state carries over from one step to the next.
     */
    private lateinit var messageMatcherType: Matcher
    private lateinit var messageMatcherValue: Matcher

    /**
     * Маппинг кода.
     * Заменяет alias кода на code.
     * @param code alias кода
     * @return String? Маппленные данные кода
     */
    private fun mapCode(code: String?): String? {
        // The enum families are searched in a fixed order and the first hit returns. Text that is
        // an alias in MeasurementKind therefore never reaches the later families. Text that
        // matches nothing is returned unchanged.
        MeasurementKind.values().forEach { measurementKind ->
            if (measurementKind.aliases.any{code == it})
                return measurementKind.code.toString()
        }

        RailDefectCode.values().forEach { railDefectCode ->
            if (railDefectCode.aliases.any{code == it})
                return railDefectCode.code.toString()
        }

        DeviceProperty.values().forEach {deviceProperty ->
            if (deviceProperty.key == code)
                return deviceProperty.code.toString()
        }

        ParameterKind.values().forEach { parameterKind ->
            if (parameterKind.label == code)
                return parameterKind.code.toString()
        }

        ResponseType.values().forEach { responseType ->
            if (responseType.label == code)
                return responseType.code.toString()
        }

        ReportField.values().forEach { reportField ->
            if (reportField.label == code)
                return reportField.code.toString()
        }

        return code
    }
    /**
     * Парсинг данных с устройства.
     * @param data Данные с устройства
     * @return PeripheryDeviceMessage Пачки данных с устройства
     */
    override fun parse(data: ByteArray): PeripheryDeviceMessage {
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        val inputData = String(data)
        Log.d("DEBUG-periphery1",inputData)
        val mappedCode = mapCode(findType(inputData))


        var message : PeripheryDeviceMessage
        // Both version codes are grouped under a single VERSION parent. Its children are every
        // type-value pair that parseAll finds in the whole input.
        if (mappedCode == ReportField.VERSION_PR.code.toString() || mappedCode == ReportField.VERSION_SCRIPT.code.toString()) {
            message = PeripheryDeviceMessage(ReportField.VERSION.code.toString())
                .apply{
                    internalMessageList.addAll(parseAll(inputData))
                }
        } else if (mappedCode == RailDefectCode.PODUKLONKA.code.toString()) {
            // The value is the third space-separated token. If it does not parse as a Float, the
            // message keeps that text as its value but gets no children and no coroutine.
            message = PeripheryDeviceMessage(RailDefectCode.PODUKLONKA.code.toString(), split(inputData)[2])
                .apply {
                    val value : Float = this.value?.toFloatOrNull() ?: return@apply
                    // The coroutine runs on a new scope on Dispatchers.Default. launch returns at
                    // once, so parse does not wait for it before adding the children below.
                    @Suppress("UNCHECKED_CAST")
                    CoroutineScope(Job() + Dispatchers.Default).launch(
                        block = MeasureCoroutine(value, null, this@PeripheryParser, this@apply) as suspend CoroutineScope.() -> Unit
                    )
                    // For example, 30 gives minutes 0.5 and PODUKLONKA_IU_OE 2.0. A value of 0
                    // gives Infinity because float division by zero does not throw.
                    val minutes = value / 60
                    internalMessageList.addAll(
                        listOf(
                            createMessage(MeasurementKind.PODUKLONKA_IU_GRADUS.code.toString(), value.toString()),
                            createMessage(MeasurementKind.PODUKLONKA_IU_OE.code.toString(), (1 / minutes).toString())
                        )
                    )
                }
        } else if (mappedCode == RailDefectCode.PODUKLONKA_L.code.toString()) {
            message = PeripheryDeviceMessage(RailDefectCode.PODUKLONKA_L.code.toString())
                .apply {
                    val hiDegrees = split(inputData)[2]
                    // calculate is called only when the calculator's saver is set. If saver is
                    // null, or calculate returns null, both left-rail children get "0".
                    val calculation = if (poduklonkaCalculator.saver === null) null else poduklonkaCalculator.calculate(
                        hiDegrees.toFloat()
                    )
                var registryMessages = listOf<PeripheryDeviceMessage>()
                if (calculation === null) {
                    registryMessages = listOf<PeripheryDeviceMessage>(
                        createMessage(MeasurementKind.LEFT_RAIL_VALUE_DEG.code.toString(), "0"),
                        createMessage(MeasurementKind.LEFT_RAIL_VALUE_UE.code.toString(), "0")
                    )
                }
                else {
                    // The left-rail children take hiDegrees and hiUnits from the result.
                    registryMessages = listOf<PeripheryDeviceMessage>(
                        createMessage(MeasurementKind.LEFT_RAIL_VALUE_DEG.code.toString(), calculation.hiDegrees.toString()),
                        createMessage(MeasurementKind.LEFT_RAIL_VALUE_UE.code.toString(), calculation.hiUnits.toString())
                    )
                }
                internalMessageList.addAll(registryMessages)
            }
        } else if (mappedCode == RailDefectCode.PODUKLONKA_R.code.toString()) {
            // Produces the same result shape as the PODUKLONKA_L branch, but for the right-rail
            // codes. It still reads hiDegrees and hiUnits from the result.
            message = PeripheryDeviceMessage(RailDefectCode.PODUKLONKA_R.code.toString())
                .apply {
                    val loDegrees = split(inputData)[2]
                    if (poduklonkaCalculator.saver == null) {
                        internalMessageList.addAll(
                            listOf<PeripheryDeviceMessage>(
                                createMessage(MeasurementKind.RIGHT_RAIL_VALUE_DEG.code.toString(), "0"),
                                createMessage(MeasurementKind.RIGHT_RAIL_VALUE_UE.code.toString(), "0")
                            )
                        )
                        return@apply
                    }
                    val calculated = poduklonkaCalculator.calculate(loDegrees.toFloat())
                    internalMessageList.addAll(
                        if (calculated !== null) {
                            listOf<PeripheryDeviceMessage>(
                                createMessage(MeasurementKind.RIGHT_RAIL_VALUE_DEG.code.toString(), calculated.hiDegrees.toString()),
                                createMessage(MeasurementKind.RIGHT_RAIL_VALUE_UE.code.toString(), calculated.hiUnits.toString())
                            )
                        } else {
                            listOf<PeripheryDeviceMessage>(
                                createMessage(MeasurementKind.RIGHT_RAIL_VALUE_DEG.code.toString(), "0"),
                                createMessage(MeasurementKind.RIGHT_RAIL_VALUE_UE.code.toString(), "0")
                            )
                        }
                    )
                    Unit
                }
        } else {
            // The attribute is the mapped type. It is null when the input has no uppercase token.
            message = PeripheryDeviceMessage(mappedCode)
            Log.d("DEBUG-periphery2",message.toString())

            percentPattern.matcher(inputData).also { m ->
                if (m.find()) {
                    val percent = group(inputData, m)
                    // Only digits and dots are kept, so "45%" becomes "45".
                    message.value = percent.filter { it.isDigit() || it == '.' }
                }
            }

            jsonPattern.matcher(inputData).also { m ->
                if (m.find()) {
                    // A brace-delimited block overrides both fields. The attribute becomes
                    // INFORMATION_FILE and the value is the raw block, with its spaces kept.
                    message.attribute = ParameterKind.INFORMATION_FILE.code.toString()
                    message.value = inputData.substring(m.start(), m.end())
                }
            }

            if (message.attribute == ReportField.VERSION_PR.code.toString()){
                message = PeripheryDeviceMessage(ReportField.VERSION.code.toString())
                    .apply {
                        internalMessageList.addAll(parseAll(inputData))
                    }
            }
            else if (message.attribute == ReportField.WRITE_FILE.code.toString()) {
                // The extracted value is itself run through mapCode, so a value that matches a
                // known alias is replaced by that alias's code.
                message.value = mapCode(message.value)
            }
            else {
                if (message.attribute in kpPairCodes) {

                    val list = ArrayList<PeripheryDeviceMessage>()
                    messageMatcherType = kpTypes.matcher(inputData)
                    messageMatcherValue = kpValues.matcher(inputData)
                    // Types and values are paired in the order they are found, and the loop stops
                    // when either matcher runs out, so any extra types or values are dropped. In "
                    // s 1.5 v -2.0" this gives s=1.5 and v=-2.0, with each type passed through
                    // mapCode.
                    while (messageMatcherType.find() && messageMatcherValue.find()) {
                        val attribute = group(inputData, messageMatcherType)
                        val value = group(inputData, messageMatcherValue)
                        if (attribute.isEmpty() || value.isEmpty()) break
                        // Для r1, j1, r2, j2 первый символ значения отбрасывается
                        if (attribute in listOf("r1", "j1", "r2", "j2")) {
                            // For example, a matched value "-12.5" is stored as "12.5".
                            list.add(createMessage(attribute, value.substring(1)))
                            continue
                        }
                        list.add(createMessage(attribute, value))
                    }
                    message.internalMessageList.addAll(list)
                } else {
                    val internalMessageList = ArrayList<PeripheryDeviceMessage>()
                    messageMatcherType = typePattern.matcher(inputData)
                    messageMatcherValue = valuePattern.matcher(inputData)
                    // Same pairing as the branch above, using the general patterns. "AB ib 12.5 ic
                    // 3 " yields ib=12.5 and ic=3.
                    while (messageMatcherType.find() && messageMatcherValue.find()) {
                        Log.d("DEBUG-periphery51",group(inputData, messageMatcherType))
                        Log.d("DEBUG-periphery51",group(inputData, messageMatcherValue))
                        val attribute: String = group(inputData, messageMatcherType)
                        val value: String = group(inputData, messageMatcherValue)
                        internalMessageList.add(createMessage(attribute, value))
                        Log.d("DEBUG-periphery4",internalMessageList.toString())

                    }
                    message.internalMessageList.addAll(
                        internalMessageList
                    )
                }
                Log.d("DEBUG-pered",message.toString())
                // For the two OstriakPryamoy and OstriakBokovoy codes, one extra child is appended
                // under "ibp" or "ibl". Its value comes from the first percentPattern match in the
                // whole input, with no filtering.
                when (message.attribute) {
                    RailDefectCode.OstriakPryamoy.code.toString() -> {
                        findValue(inputData, "ibp")?.let { message.internalMessageList.add(it) }
                    }
                    RailDefectCode.OstriakBokovoy.code.toString() -> {
                        findValue(inputData, "ibl")?.let { message.internalMessageList.add(it) }
                    }
                }
                Log.d("DEBUG-periphery33",message.toString())
            }
        }

        // When hasAttribute reports both POWER and POWER_VALUE, this block is skipped and only the
        // power check at the end runs.
        if (!(message.hasAttribute(ParameterKind.POWER.code.toString()) && message.hasAttribute(ParameterKind.POWER_VALUE.code.toString()))) {
            // Only the first child is checked. The limit depends on which MeasureCodes set its
            // attribute belongs to. With a widthIds key, "1500" stays silent, while "1610" or a
            // non-numeric value plays the error sound.
            if (RailDefectCode.values().any { message.hasAttribute(it.code.toString()) }) {
                if (message.internalMessageList.isEmpty())
                    return message
                try {
                    val first = message.internalMessageList[0]
                    val attribute = first.attribute ?: return message
                    val value = first.value ?: return message

                    // The map has exactly one entry, so the loop body runs once.
                    for ((key, v) in mapOf(*arrayOf(Pair(attribute, value)))) {
                        if (key in MeasureCodes.widthIds) {
                            if (!v.between(1480.0, 1600.0)) soundPlayer.playError()
                        } else if (key in MeasureCodes.kontrolIds) {
                            if (!v.between(-160.0, 160.0)) soundPlayer.playError()
                        } else if (key in MeasureCodes.ordinataIds) {
                            if (!v.between(100.0, 1600.0)) soundPlayer.playError()
                        } else if (key in MeasureCodes.pairIds) {
                            if (!v.between(1400.0, 1500.0)) soundPlayer.playError()
                        }
                    }
                } catch (e: NumberFormatException) {
                    Log.d("MsdServiceLibrary", "convertDataMessage $e")
                }
                return message
            }
            if (message.hasAttribute(ParameterKind.PROGRESS.code.toString())){
                // Only digits and dots are kept, so "45%" gives 45.0. Text with no number gives 0.0,
                // which also plays the ready sound.
                val progress : Double = ((message.getValue(ParameterKind.PROGRESS.code.toString())).filter {it.isDigit() || it == '.'}).toDoubleOrNull() ?: 0.0
                if (progress < 100.0) soundPlayer.ready(2.0f)
            }
            return message
        }
        val power = message.getValue(ParameterKind.POWER_VALUE.code.toString()).filter { it.isDigit() || it == '.' }
        // For example, "35V" becomes 35 and "39.5" 39.5, both below 40, so a warning plays. A
        // value with no number plays nothing.
        if ((power.toDoubleOrNull() ?: return message).toInt() < 40) soundPlayer.warn(2.0f)

        return message
    }
    /**
     * Both bounds are inclusive, so "1480" passes for 1480..1600. Text that does not parse as a
     * Double returns false and so counts as out of range.
     */
    private fun String.between(min: Double, max: Double): Boolean{
        return ((this.toDoubleOrNull() ?: return false) in min..max)
    }
    /**Создает сообщение периферии
     * @param key attribute
     * @param valueString value
     * @return PeripheryDeviceMessage
     */
    private fun createMessage(key: String?, valueString: String) : PeripheryDeviceMessage = PeripheryDeviceMessage(mapCode(key), valueString)

    /**
     * Находит тип сообщения.
     * @param inputData Данные с устройства
     * @return String? Код сообщения
     */
    // Найти тип.
    private fun findType(inputData : String) : String? {
        // Returns the first match with its spaces removed, or null when no uppercase token is
        // present.
        messageMatcherType = globalTypePattern.matcher(inputData)
        if (messageMatcherType.find())
            return group(inputData, messageMatcherType)
        return null
    }
    /**
     * Находит параметр с устройства.
     * @param inputData Данные с устройства
     * @return PeripheryDeviceMessage?
     */
    private fun findValue(inputData: String, key : String): PeripheryDeviceMessage? {
        // Uses the same first match as the generic value in parse, but without the digit filter,
        // so "AB 45 % x" gives "45%".
        percentPattern.matcher(inputData).let { m ->
            if (m.find()) {
                return createMessage(key, group(inputData, m))
            }
        }
        return null

    }
    /** Разбирает все пары тип-значение из данных с устройства. */
    private fun parseAll(inputData: String) : List<PeripheryDeviceMessage>{
        // Pairs each uppercase token with the next percentPattern match, in order, and passes each
        // token through mapCode. "AB: 1.0 CD: 2.0 " yields AB=1.0 and CD=2.0. Without the trailing
        // space, the last value has no closing whitespace and is lost.
        messageMatcherType = globalTypePattern.matcher(inputData)
        messageMatcherValue = percentPattern.matcher(inputData)
        val internalMessageList = arrayListOf<PeripheryDeviceMessage>()
        while (messageMatcherType.find() && messageMatcherValue.find()) {
            try {
                val code = group(inputData, messageMatcherType)
                val peripheryMessage = createMessage(code, group(inputData, messageMatcherValue))
                Log.d("DEBUG-mess",peripheryMessage.toString())
                internalMessageList.add(peripheryMessage)
            } catch (e: IllegalStateException) {
                Log.d("DEBUG", e.toString())
            }
        }
        return internalMessageList
    }
}
