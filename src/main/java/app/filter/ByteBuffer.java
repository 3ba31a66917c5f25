package app.filter;

import app.periphery.connection.observer.protocol.Frame;
import app.periphery.connection.observer.protocol.FrameAssembler;

import kotlin.collections.ArraysKt;

import java.util.ArrayList;

public final class ByteBuffer implements Frame {
    public FrameAssembler filter = new RegexByteFilter();
    public ArrayList<Byte> buffer = new ArrayList();

    @Override
    public boolean validate(byte[] data) {
        // Bytes accumulate across calls; they are dropped, up to the frame's end, only when encode
        // returns a frame.
        buffer.addAll(ArraysKt.toList(data));
        return filter.isComplete(buffer);
    }


    @Override
    public byte[] encode() {
        ArrayList<Byte> list = new ArrayList();

        list.addAll(buffer);

        // A frame of five bytes or fewer, e.g. "XabcY", yields an empty array and keeps the
        // buffer.
        if (filter.pack(list).length > 5) {
            // Кадр найден — байты до его конца сбрасываются, остальные ждут следующего кадра.
            return Frame.cutThrough(buffer, filter.pack(list));
        } else {
            return new byte[0];
        }
    }
}
