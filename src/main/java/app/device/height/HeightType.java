/*
 * Defines height-related value kinds, each carrying a numeric code (200001, 200002 or 200005) and
 * a short text token.
 */
package app.device.height;

public enum HeightType {
    HEIGHT_RELS(200001, "Kriv", "Криволинейный рельс"),
    HEIGHT(200002, "h", "высота"),
    HEIGHT_RELS2(200005, "Kri", "Криволинейный рельс1");

    public final long code;
    public final String payload;

    HeightType(long code, String payload, String description) {
        this.code = code;
        this.payload = payload;
    }
}
