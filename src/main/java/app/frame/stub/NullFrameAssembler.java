/*
 * Frame that reports every input as complete yet never produces bytes from encode.
 */
package app.frame.stub;

import app.periphery.connection.observer.protocol.Frame;

public final class NullFrameAssembler implements Frame {
    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public boolean validate(byte[] data) {
        return true;
    }
}
