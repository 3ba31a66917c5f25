/*
 * Holds a shared string table and a byte-to-hex encoder; IntegrationService joins SERVICE_UUIDS
 * into one string, hashes it and passes the digest bytes to toHex.
 */
package app.bluetooth;

public final class BluetoothUtils {
    public static final BluetoothUtils INSTANCE = new BluetoothUtils();

    public static final String SERVICE_UUIDS[] = new String[] {
            "00002902-0000-1000-8000-00805f9b34fb",
            "<UUID_PLACEHOLDER_1>",
            "00002902-0000-1000-8000-00805f9b34fb",
            "<UUID_PLACEHOLDER_2>"
    };

    /**
     * Each byte becomes two lowercase hex digits with nothing between them, so {0x0A, (byte) 0xFF}
     * gives "0aff" and an empty array gives an empty string.
     */
    public final String toHex(byte[] bytes) {
        String separator = "";
        String prefix = "";
        String postfix = "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(prefix);
        int count = 0;
        for (byte b : bytes) {
            if (++count > 1) {
                stringBuilder.append(separator);
            }
            String hex = String.format("%02x", Byte.valueOf(b));
            stringBuilder.append(hex);
        }
        stringBuilder.append(postfix);
        return stringBuilder.toString();
    }
}
