/*
 * Two response kinds, answer and error, each keeping a numeric code and a label.
 */
package app.protocol.keys;

public enum ResponseKind {
    ANSWER(3003, "answer", "Ответ"),
    ERROR(3004, "error", "Ошибка");

    public final long code;
    public final String label;

    ResponseKind(long code, String label, String title) {
        this.code = code;
        this.label = label;
    }
}
