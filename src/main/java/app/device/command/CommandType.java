/*
 * Lists the commands that can be sent to a device, each with a numeric code and a short text
 * payload.
 */
package app.device.command;

/**
 * Команды
 */
public enum CommandType {
    COMMAND_START_POINT(20001, "Request", "Начало измерения на опоре"),
    COMMAND_START_SPAN(20002, "Contin", "Начало измерения в пролёте"),
    COMMAND_NEXT_TOWER(20003, "Opora", "Следующая опора"),
    COMMAND_NEXT_CLIP(20004, "Struna", "Следующая струна");

    public final long code;
    /**
     * Text token for the command, such as "Opora" for COMMAND_NEXT_TOWER.
     */
    public final String payload;

    CommandType(long code, String payload, String description) {
        this.code = code;
        this.payload = payload;
    }
}
