package app.protocol;

/**
 * Перечисление типов значений **параметра** (ключ-значение).
 *
 * @param code - числовой код
 * @param label - строковое обозначение
 * @param description - описание которое дает понять что это
 */

public enum ParameterKind {
    /**
     * Уровень заряда устройства
     */
    POWER(3005, "Zar", "Заряд"),
    /**
     * The code is POWER's plus 100 (3005 + 100 = 3105), the same offset ReportField uses for value
     * entries.
     */
    POWER_VALUE(3105, "z", "Заряд"),

    /**
     * Верификация
     */
    VERIFICATION_CODE(3006, "verificationCode", "Идентификационный код"),
    /**
     * Прогресс выполнения
     */
    PROGRESS(3007, "Percent", "Прогрес"),
    /**
     * Информационный файл калибровки
     */
    INFORMATION_FILE(3999, "InformationFile", "Калибровочные данные");

    public final long code;
    public final String label;

    /**
     * The description argument is dropped; only code and label are kept.
     */
    ParameterKind(long code, String label, String description) {
        this.code = code;
        this.label = label;
    }
}
