package app.protocol;

/**
 * Поля информации об устройстве.
 *
 * @param code - числовой код
 * @param label - строковое обозначение
 * @param description - описание которое дает понять что это
 */
public enum ReportField {


    /**
     * Контроль температуры устройства
     */
    TEMPERATURE(4001, "Temp", "Температура"),
    /**
     * Value entries take their group's code plus 100: 4001 gives 4101 here, and 4009 gives 4109
     * for TIME_VALUE.
     */
    TEMPERATURE_VALUE(4101, "t", "Значение емпературы"),
    /**
     * Версии прошивки и скрипта
     */
    VERSION(4123, "Version", "Версии"),
    /**
     * The VERSION group itself uses 4123, outside the 4002–4003 of these entries.
     */
    VERSION_PR(4002, "VPr", "Версия прошивки"),
    VERSION_SCRIPT(4003, "VSc", "Версия скрипта"),
    /**
     * Информация для работы с файлами
     */
    FILE_SIZE(4004, "Fsize", "Длинна файла"),
    WRITE_FILE(4005, "File", "Работа с файлом"),
    WRITE_FILE_READY(4006, "READY", "Готов к записи"),
    WRITE_FILE_OK(4007, "OK", "Файл записан"),
    WRITE_FILE_BAD(4008, "BAD", "Ошибка записи файла"),
    /**
     * Время наработки устройства
     */
    TIME(4009, "Time", "Время наработки"),
    TIME_VALUE(4109, "tm", "Значение времени наработки"),
    /**
     * Актуальность файла
     */
    WRITE_FILE_RELEV(4110, "RELEV", "Файл актуален"),
    WRITE_FILE_OLD(4111, "OLD", "Файл устаревший");




    public final long code;
    public final String label;

    /**
     * The description is not stored; only code and label are kept.
     */
    ReportField(long code, String label, String description) {
        this.code = code;
        this.label = label;

    }
}
