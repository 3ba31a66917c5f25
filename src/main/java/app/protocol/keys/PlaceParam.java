/*
 * Place parameters with codes 50001 to 50003, each keeping its code and a short label; titles are
 * not kept.
 */
package app.protocol.keys;

public enum PlaceParam {
    WIDTH_PLACE(50001, "Width", "Ширина"),
    ELEVATION_PLACE(50002, "Elevation", "Возвышение"),
    HEIGHT_PLACE(50003, "Height", "Высота");

    public final long code;
    public final String label;

    PlaceParam(long code, String label, String title) {
        this.code = code;
        this.label = label;
    }
}
