/*
 * Defines the track measurement kinds, each identified by a numeric code (100001 or 100004).
 */
package app.device.track;

public enum TrackType {
    RAIL(100001, new String[]{"Shab"}, "Ширина колеи"),
    GABARIT(100004, new String[]{"Gab"}, "Габарит платформы");

    public final long code;

    TrackType(long code, String[] payload, String description) {
        this.code = code;
    }
}
