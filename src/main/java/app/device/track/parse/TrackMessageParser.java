/*
 * Turns a raw track payload into a PeripheryDeviceMessage. The bytes are decoded as UTF-8, wrapped
 * in a message and checked for an attribute equal to one of the TrackType codes. When such an
 * attribute exists and the message has inner messages, the first inner attribute and value pair is
 * logged. The message is returned whether or not the check succeeds.
 */
package app.device.track.parse;

import android.util.Log;

import app.device.track.TrackType;
import app.periphery.connection.observer.parser.MessageParser;
import app.periphery.message.PeripheryDeviceMessage;

import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class TrackMessageParser implements MessageParser {

    public TrackMessageParser() {
        Pattern.compile("[A-WZ]{1,5}[a-z]?+\\w");
        Pattern.compile("[A-WZ][a-z]+\\w");
        Pattern.compile("\\s[^A-Za-z]+\\s");
    }

    @Override
    public PeripheryDeviceMessage parse(byte[] payload) {
        if (payload == null) {
            Intrinsics.checkNotNullParameter(payload, "data");
            throw null;
        }
        String rawMessage = new String(payload, Charsets.UTF_8);
        Log.d("DEBUG", "Parsing " + rawMessage);
        PeripheryDeviceMessage msg = new PeripheryDeviceMessage("100100", rawMessage, new ArrayList<PeripheryDeviceMessage>());
        boolean hasTrackAttribute = false;
        TrackType[] trackTypes = TrackType.values();
        int length = trackTypes.length;

        for (int i = 0; i < length; i++) {
            TrackType it = trackTypes[i];
            // Codes are compared as decimal strings, so RAIL gives "100001", and the loop stops at
            // the first hit.
            if (msg.hasAttribute(String.valueOf(it.code))) {
                hasTrackAttribute = true;
                break;
            }
        }

        if ((hasTrackAttribute && !msg.internalMessageList.isEmpty())) {
            try {
                String attribute = msg.internalMessageList.get(0).attribute;
                String value = msg.internalMessageList.get(0).value;
                if ((attribute != null) && (value != null)) {
                    // Logs a one-entry map, for example "{Shab=1520}" when the first inner message
                    // has attribute Shab and value 1520.
                    Log.d("DEBUG", String.valueOf(MapsKt.mapOf(new Pair[]{new Pair<>(attribute, value)}).toString()));
                }
            } catch (NumberFormatException e) {
                Log.d("MsdServiceLibrary", "convertDataMessage " + e);
            }
        }

        return msg;
    }
}
