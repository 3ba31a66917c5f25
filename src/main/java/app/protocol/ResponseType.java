package app.protocol;

/**
 * Данный enum выдает ответ на запрос
 * @param code - числовой код
 * @param label - строковое обозначение
 * @param description - описание которое дает понять что это
 */

public enum ResponseType {
    /**
     * Ответ устройства
     */
    ANSWER(3003, "answer", "Ответ"),
    /**
     * Ошибка в ответе со стороны устройства
     */
    ERROR(3004, "error", "Ошибка");

    public final long code;
    public final String label;

    /**
     * The description is not stored; only code and label can be read from a constant.
     */
    ResponseType(long code, String label, String description) {
        this.code = code;
        this.label = label;
    }
}
