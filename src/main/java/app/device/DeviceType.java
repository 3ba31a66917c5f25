/*
 * Maps a device's reported name to a DeviceType by testing, in a fixed order, whether the name
 * begins with one of several known prefixes. The lookup lives in the companion's fromDeviceName.
 * It logs the name and the chosen type under the DEBUG tag and falls back to NEVA for any unknown
 * name, so it never returns null for a non-null name.
 */
package app.device;

import android.util.Log;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum DeviceType {
    NEVA(1),
    MANUAL_WEAR(2),
    TELEX_2(3),
    TELEX_2_TROLLEYBUS(4),
    TELEX_3(5),
    NEVA_M(6),
    GABARIT_PL(7),
    KRIV_RELS(8);

    public static final Companion companion = new Companion(null);

    DeviceType(int code) {}

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}

        public final DeviceType fromDeviceName(String nameDevice) {
            Intrinsics.checkParameterIsNotNull(nameDevice, "deviceName");
            Log.d("DEBUG", "device name ----- " + nameDevice);
            // Prefix tests are case-sensitive because ignoreCase is false, so "neva-1" misses
            // every branch and lands in the NEVA fallback, while "PIP-5" matches here.
            if (StringsKt.startsWith(nameDevice, "NEVA-1", false) || StringsKt.startsWith(nameDevice, "NEVA-KI", false) ||
                StringsKt.startsWith(nameDevice, "NEVA2", false) || StringsKt.startsWith(nameDevice, "PIP", false)) {
                Log.d("DEBUG", "device type: NEVA-1");
                return NEVA;
            } else {
                String message;
                if (StringsKt.startsWith(nameDevice, "MGA", false) || StringsKt.startsWith(nameDevice, "IZNOS", false)) {
                    message = "device type: IZNOS";
                    Log.d("DEBUG", message);
                    return MANUAL_WEAR;
                } else if (StringsKt.startsWith(nameDevice, "NEVA-M", false)) {
                    Log.d("DEBUG", "device type: NEVA-M");
                    return NEVA_M;
                } else if (StringsKt.startsWith(nameDevice, "NEVA-G", false)) {
                    Log.d("DEBUG", "device type: NEVA-G");
                    return GABARIT_PL;
                } else if (StringsKt.startsWith(nameDevice, "OHTA", false)) {
                    message = "device type: OHTA";
                    Log.d("DEBUG", message);
                    return KRIV_RELS;
                } else {
                    message = "device type else: " + nameDevice;
                    Log.d("DEBUG", message);
                    return NEVA;
                }
            }
        }
    }
}
