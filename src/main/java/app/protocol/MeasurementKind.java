/*
 * Lists the measurement kinds, each with a numeric code and the text aliases that name it. The
 * description argument is accepted but not stored.
 */
package app.protocol;

public enum MeasurementKind {

    WIDTH             (1001, new String[]{"s", "sh"}, "Ширина колеи"),
    ELEVATION         (1002, new String[]{"v", "voz"}, "Возвышение"),
    KONTROL_1472      (1003, new String[]{"rs_1:", "r1"}, "Расстояние контррельс-сердечник крестовины"),
    KONTROL_1435      (1004, new String[]{"rs_2:", "r2"}, "Расстояние контррельс-усовик крестовины"),
    ZHELOB_RAMNYI_KONTRRELS(1005, new String[]{"jl1:", "j1"}, "Желоб в контррельсе"),
    ZHELOB_SERDECHNIK_USOVIK(1006, new String[]{"jl2:", "j2"}, "Желоб в крестовине"),
    IZNOS_BOKOVOY(1007, new String[]{"i:", "i"}, "Износ боковой"),
    IZNOS_VERTIKALNIJ(1008, new String[]{"iv:", "iv"}, "Износ вертикальный"),
    PONIZHENIJE(1009, new String[]{"pon:", "pon"}, "Понижение"),
    ORDINATA(1010, new String[]{"o:", "o"}, "Ордината"),
    /**
     * Its single alias "j" is also the first letter of the "j1" and "j2" aliases declared above.
     */
    ZHELOB400(1011, new String[]{"j"}, "Желоб"),

    IZNOS_BOKOVOY_LEFT(10001, new String[]{"ibp:", "ibp"}, "Износ боковой правой нити"),
    IZNOS_BOKOVOY_RIGHT(10003, new String[]{"ibl:", "ibl"}, "Износ боковой левой нити"),

    /**
     * These four kinds have empty alias arrays, so they have no text name.
     */
    LEFT_RAIL_VALUE_DEG(10009, new String[]{}, "Значение левого рельса (град.)"),
    LEFT_RAIL_VALUE_UE(10010, new String[]{}, "Значение левого рельса (уе)"),
    RIGHT_RAIL_VALUE_DEG(10011, new String[]{}, "Значение правого рельса (град.)"),
    RIGHT_RAIL_VALUE_UE(10012, new String[]{}, "Значение правого рельса (уе)"),

    /**
     * These are declared after codes 10009–10012, so ordinal order does not follow code order.
     */
    PODUKLONKA_IU_GRADUS(10007, new String[]{"gr"}, "Возвышение рельс градус"),
    PODUKLONKA_IU_OE(10008, new String[]{"oe"}, "Возвышение рельс ое")


    ;

    /**
     * The codes are distinct across all constants.
     */
    public final long code;
    /**
     * The constructor's array is stored directly, without a copy.
     */
    public final String[] aliases;

    MeasurementKind(long code, String[] prefix, String description) {
        this.code = code;
        this.aliases = prefix;

    }

}
