package app.periphery.connection.observer.protocol;

import kotlin.collections.ArraysKt;

import java.util.Collections;
import java.util.List;

/**
 * Framing used for one device type; chosen per device in createNewConnection.
 */
public interface Frame {

    boolean validate(byte[] frame);

    byte[] encode();

    /**
     * Cuts the bytes up to the end of frame out of buffer, so the bytes after it start the next
     * frame, and returns frame. A frame whose bytes decoding changed is not found in buffer; then
     * the whole buffer goes.
     */
    static byte[] cutThrough(List<Byte> buffer, byte[] frame) {
        int start = Collections.indexOfSubList(buffer, ArraysKt.toList(frame));
        buffer.subList(0, start < 0 ? buffer.size() : start + frame.length).clear();
        return frame;
    }
}
