/*
 * Accumulates incoming height bytes until HeightFrameDecoder finds a complete frame, then hands
 * that frame out through encode.
 */
package app.device.height.decode;

import app.periphery.connection.observer.protocol.Frame;
import app.periphery.connection.observer.protocol.FrameAssembler;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class HeightBuffer implements Frame {
    public FrameAssembler decoder;
    /**
     * Grows across validate calls, and chunks are appended in arrival order, so a frame split over
     * several reads is still found.
     */
    public ArrayList<Byte> buffer;

    public HeightBuffer() {
        decoder = new HeightFrameDecoder();
        buffer = new ArrayList<>();
    }

    @Override
    public boolean validate(byte[] data) {
        if (data != null) {
            buffer.addAll(ArraysKt.toList(data));
            return decoder.isComplete(buffer);
        } else {
            Intrinsics.checkNotNullParameter(data, "data");
            throw null;
        }
    }

    @Override
    public byte[] encode() {
        ArrayList<Byte> message = new ArrayList<>();
        message.addAll(buffer);
        // Frames of five bytes or fewer give an empty array, so "X12Y" packs to 4 bytes and
        // nothing is returned.
        if (decoder.pack(message).length > 5) {
            return Frame.cutThrough(buffer, decoder.pack(message));
        } else return new byte[0];
    }
}
