package app.device;

import android.util.Log;

import f.s.h;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Device kinds that fromDeviceName picks from a reported device name.
 */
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

        /**
         * Checks run top to bottom and the first match wins. An unrecognised name falls back to
         * NEVA instead of failing. A null name throws.
         */
        public final DeviceType fromDeviceName(String nameDevice) {
            Intrinsics.checkParameterIsNotNull(nameDevice, "deviceName");
            Log.d("DEBUG", "device name ----- " + nameDevice);
            // Four different name variants all map to NEVA.
            if (h.a(nameDevice, "NEVA-1", false, 2) || h.a(nameDevice, "NEVA-KI", false, 2) ||
                h.a(nameDevice, "NEVA2", false, 2) || h.a(nameDevice, "PIP", false, 2)) {
                Log.d("DEBUG", "device type: NEVA-1");
                return NEVA;
            } else {
                String message;
                if (h.a(nameDevice, "MGA", false, 2) || h.a(nameDevice, "IZNOS", false, 2)) {
                    message = "device type: IZNOS";
                    Log.d("DEBUG", message);
                    return MANUAL_WEAR;
                } else if (h.a(nameDevice, "NEVA-M", false, 2)) {
                    Log.d("DEBUG", "device type: NEVA-M");
                    return NEVA_M;
                } else if (h.a(nameDevice, "NEVA-G", false, 2)) {
                    Log.d("DEBUG", "device type: NEVA-G");
                    return GABARIT_PL;
                } else if (h.a(nameDevice, "OHTA", false, 2)) {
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
