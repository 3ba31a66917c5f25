/*
 * Robolectric tests that push text through the connected-device path and through the decoding
 * classes directly. Device tests connect through ServiceRig and send each string as a separate BLE
 * notification. They then check the last message the client listener received, and which sounds
 * the device's parser played. The remaining tests call frame assemblers, parsers and
 * MeasureCalculator without a service. DeviceRegistry.measureCalculator is static shared state
 * whose saved reference changes derived values, so it is cleared before every test.
 */
package com.zendezo.integrationservicenew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zendezo.bluetoothlowenergyservice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.ble.BluetoothGattHandler;
import app.bluetooth.SoundPlayer;
import app.device.DeviceRegistry;
import app.device.height.decode.HeightBuffer;
import app.device.track.decode.TrackBuffer;
import app.filter.ByteBuffer;
import app.frame.ChunkFrameAssembler;
import app.frame.pattern.PatternFrameAssembler;
import app.measure.calc.MeasureCalculator;
import app.measure.calc.MeasureSaver;
import app.measure.task.PeripheryParser;
import app.msg.attr.AttrMessageParser;
import app.msg.command.CommandMessageParser;
import app.periphery.connection.observer.protocol.Frame;
import app.periphery.core.device.pattern.parser.PatternMessageParser;
import app.periphery.message.PeripheryDeviceMessage;
import kotlin.collections.CollectionsKt;

@RunWith(RobolectricTestRunner.class)
public class DecodeTest {

    /**
     * JUnit builds a new instance per test, so every test gets its own service and listener.
     */
    final ServiceRig rig = new ServiceRig();

    @Before
    public void noReferenceReading() {
        // A reference saved by an earlier test, as nevaPodUsesTheSavedReference does, would
        // otherwise change the derived children of later Pod readings.
        DeviceRegistry.measureCalculator.saver = null;
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static String pair(PeripheryDeviceMessage message) {
        return message.attribute + "=" + message.value;
    }

    /** attribute=value pairs of the message's direct children. */
    static List<String> children(PeripheryDeviceMessage message) {
        List<String> pairs = new ArrayList<>();
        for (PeripheryDeviceMessage child : message.internalMessageList)
            pairs.add(pair(child));
        return pairs;
    }

    /**
     * Reads the private soundPlayer field by reflection to reach its SoundPool shadow; renaming
     * that field breaks every sound assertion.
     */
    static ShadowSoundPool sounds(PeripheryParser parser) throws Exception {
        Field field = PeripheryParser.class.getDeclaredField("soundPlayer");
        field.setAccessible(true);
        return shadowOf(((SoundPlayer) field.get(parser)).soundPool);
    }

    /**
     * Each string is one notification, sent in order, so splitting a frame across strings checks
     * that the connection joins chunks before parsing.
     */
    PeripheryDeviceMessage received(BluetoothGattHandler device, String... notifications) {
        for (String notification : notifications)
            ServiceRig.notify(device, notification);
        return rig.listener.last(device.getDeviceName());
    }

    @Test
    public void nevaMeasurementsAndTheirSounds() throws Exception {
        BluetoothGattHandler neva = rig.connect("NEVA-1 7", "AA:BB:CC:DD:EE:01");
        ShadowSoundPool sounds = sounds((PeripheryParser) neva.getBleDataParser());

        // The value 1520 in the child shows the two chunks were joined into one frame.
        PeripheryDeviceMessage kp = received(neva, "X Kp s 1", "520 v 10 X");
        assertEquals("2009", kp.attribute);
        assertEquals(List.of("1001=1520"), children(kp));
        assertFalse(sounds.wasResourcePlayed(R.raw.error));
        // The same frame with 1700 in place of 1520 is what makes the error sound play.
        received(neva, "X Kp s 1700 v 10 X");
        assertTrue(sounds.wasResourcePlayed(R.raw.error));

        assertEquals("3005", received(neva, "X Zar z - X").attribute);
        assertFalse(sounds.wasResourcePlayed(R.raw.low_battary));
        // A dash gave no low-battery sound; a numeric charge of 39.5 does.
        assertEquals("3005", received(neva, "X Zar z 39.5 X").attribute);
        assertTrue(sounds.wasResourcePlayed(R.raw.low_battary));
        assertFalse(sounds.wasResourcePlayed(R.raw.measure));
        assertEquals("45", received(neva, "X Percent 45 X").value);
        assertTrue(sounds.wasResourcePlayed(R.raw.measure));
    }

    @Test
    public void nevaPodUsesTheSavedReference() {
        BluetoothGattHandler neva = rig.connect("NEVA-KI 3", "AA:BB:CC:DD:EE:01");

        PeripheryDeviceMessage pod = received(neva, "X Pod 30 X");
        assertEquals("2319", pod.attribute);
        assertEquals("30", pod.value);
        assertEquals(List.of("10007=30.0", "10008=2.0"), children(pod));
        // The saver is set by work outside the test thread, so the main looper is run until it
        // appears.
        ServiceRig.await(() -> DeviceRegistry.measureCalculator.saver != null);
        assertEquals(new MeasureSaver(30f, 0.5f), DeviceRegistry.measureCalculator.saver);

        PeripheryDeviceMessage left = received(neva, "X PodL 90 X");
        assertEquals("2317", left.attribute);
        // These children match calculatorComparesWithTheSavedReading: 90 against the saved (30,
        // 0.5) gives 60.0 and 1.7499999.
        assertEquals(List.of("10009=60.0", "10010=1.7499999"), children(left));
    }

    @Test
    public void manualWearCommands() {
        BluetoothGattHandler wear = rig.connect("MGA 1", "AA:BB:CC:DD:EE:01");

        assertEquals("10001=1520", pair(received(wear, "XIzL 15", "20 Y")));
        // A frame with no value still resolves its label to an attribute.
        assertEquals("20003", received(wear, "XOpora Y").attribute);
    }

    @Test
    public void nevaMPlacesAndValues() {
        BluetoothGattHandler nevaM = rig.connect("NEVA-M 2", "AA:BB:CC:DD:EE:01");

        // Label and value, split over two notifications, come out as a code and the joined digits.
        assertEquals("50003=6250", pair(received(nevaM, "XHeight 62", "50 Y")));
        // A lowercase label keeps its colon, and "w:" resolves like any other label.
        assertEquals("60001=1520", pair(received(nevaM, "Xw: 1520 Y")));
    }

    @Test
    public void nevaGTrackText() {
        BluetoothGattHandler nevaG = rig.connect("NEVA-G 5", "AA:BB:CC:DD:EE:01");

        // On this connection the whole frame text, markers included, becomes the value.
        assertEquals("100100=XShab 1520 Y", pair(received(nevaG, "XShab ", "1520 Y")));
    }

    @Test
    public void ohtaCharge() {
        BluetoothGattHandler ohta = rig.connect("OHTA 4", "AA:BB:CC:DD:EE:01");

        assertEquals("200003=80", pair(received(ohta, "XZar", " 80 Y")));
    }

    @Test
    public void framesWaitForTheirEndAndKeepShortOnes() {
        ChunkFrameAssembler chunks = new ChunkFrameAssembler();
        // "XabcX" alone is not accepted. Its closing X opens the frame that " 1520 X" completes,
        // which is why "Xabc" is absent from the encoded frame.
        assertFalse(chunks.validate(utf8("XabcX")));
        assertFalse(chunks.validate(utf8(" Kp s")));
        assertTrue(chunks.validate(utf8(" 1520 X tail")));
        assertArrayEquals(utf8("X Kp s 1520 X"), chunks.encode());
        // Bytes after the closing X stay buffered for the next frame.
        assertArrayEquals(utf8(" tail"), CollectionsKt.toByteArray(chunks.buffer));

        ByteBuffer bytes = new ByteBuffer();
        assertTrue(bytes.validate(utf8("XabcY")));
        // A complete but short frame validates yet encodes as nothing. It is kept and prefixed to
        // the next frame, as the assertion after it shows.
        assertEquals(0, bytes.encode().length);
        assertTrue(bytes.validate(utf8("XdefghY")));
        assertArrayEquals(utf8("XabcYXdefghY"), bytes.encode());

        // TrackBuffer does not accept null input.
        assertThrows(NullPointerException.class, () -> new TrackBuffer().validate(null));
    }

    @Test
    public void bytesAfterAFrameStartTheNextOne() {
        // All four assemblers split at the closing Y: the tail "XOp" is held and completed by the
        // next chunk.
        for (Frame frame : new Frame[]{new ByteBuffer(), new PatternFrameAssembler(), new TrackBuffer(), new HeightBuffer()}) {
            assertTrue(frame.validate(utf8("XIzL 1520 YXOp")));
            assertArrayEquals(utf8("XIzL 1520 Y"), frame.encode());
            assertTrue(frame.validate(utf8("ora Y")));
            assertArrayEquals(utf8("XOpora Y"), frame.encode());
        }
    }

    @Test
    public void nevaTextRules() {
        // A fresh calculator with no saver, so PodL and PodR children are 0 until one is set.
        PeripheryParser parser = new PeripheryParser(new MeasureCalculator());

        assertEquals("2018", parser.parse(utf8("X Neprileganije 5 X")).attribute);
        PeripheryDeviceMessage pairs = parser.parse(utf8("X Kp r1 +12.5 j1 -3.0 X"));
        // Signs are dropped: "+12.5" becomes 12.5 and "-3.0" becomes 3.0.
        assertEquals(List.of("1003=12.5", "1005=3.0"), children(pairs));
        PeripheryDeviceMessage version = parser.parse(utf8("X VPr: 1.2 VSc: 3.4 X"));
        assertEquals("4123", version.attribute);
        assertEquals(List.of("4002=1.2", "4003=3.4"), children(version));
        PeripheryDeviceMessage json = parser.parse(utf8("X Info {\"a\": 1} X"));
        assertEquals("3999", json.attribute);
        assertEquals("{\"a\": 1}", json.value);
        // The percent sign is stripped from the value.
        assertEquals("45", parser.parse(utf8("X Percent 45% X")).value);

        assertEquals(List.of("10009=0", "10010=0"), children(parser.parse(utf8("X PodL 90 X"))));
        assertEquals(List.of("10011=0", "10012=0"), children(parser.parse(utf8("X PodR 90 X"))));
        parser.getPoduklonkaCalculator().saver = new MeasureSaver(30f, 0.5f);
        assertEquals(List.of("10011=60.0", "10012=1.7499999"), children(parser.parse(utf8("X PodR 90 X"))));
    }

    @Test
    public void calculatorComparesWithTheSavedReading() {
        MeasureCalculator calculator = new MeasureCalculator();
        assertNull(calculator.calculate(90f));
        calculator.saver = new MeasureSaver(30f, 0.5f);
        assertEquals(new MeasureSaver(60f, 1.7499999f), calculator.calculate(90f));
        // A reading equal to the saved one gives an infinite hiUnits in place of an exception.
        assertEquals(Float.POSITIVE_INFINITY, calculator.calculate(30f).hiUnits, 0f);
    }

    @Test
    public void unknownLabelsGiveNoAttribute() {
        // Each parser keeps the value when the label is unknown and leaves the attribute null.
        PeripheryDeviceMessage command = new CommandMessageParser().parse(utf8("XFoo 5 Y"));
        assertNull(command.attribute);
        assertEquals("5", command.value);
        assertNull(new AttrMessageParser().parse(utf8("X 5 Y")).attribute);
        PeripheryDeviceMessage place = new PatternMessageParser().parse(utf8("XDepth 5 Y"));
        assertNull(place.attribute);
        assertEquals("5", place.value);
    }
}
