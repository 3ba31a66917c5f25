package app.measure.stub;

import app.periphery.connection.observer.parser.MessageParser;
import app.periphery.message.PeripheryDeviceMessage;

public final class StubMeasureParser implements MessageParser {
    @Override
    public PeripheryDeviceMessage parse(byte[] data) {
        // the last argument marks which values fall back to their defaults
        return new PeripheryDeviceMessage(null, null, null, 6);
    }
}
