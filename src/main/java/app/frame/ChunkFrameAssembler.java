package app.frame;

import app.periphery.connection.observer.protocol.Frame;
import app.periphery.connection.observer.protocol.FrameAssembler;

import kotlin.collections.ArraysKt;

import java.util.ArrayList;

public final class ChunkFrameAssembler implements Frame {
    public FrameAssembler matcher = new RegexFrameDecoder();
    public ArrayList<Byte> buffer = new ArrayList<>();

    @Override
    public byte[] encode() {
        // A copy of the buffer, which both pack calls below read.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.buffer);
        // a frame is handed out only when it is longer than five bytes; the bytes after it stay
        // for the next frame
        if (this.matcher.pack(arrayList).length > 5) {
            return Frame.cutThrough(this.buffer, this.matcher.pack(arrayList));
        }
        return new byte[0];
    }

    @Override
    public boolean validate(byte[] data) {
        // Bytes pile up across calls until encode takes a frame out; the result only says whether
        // a frame is present.
        this.buffer.addAll(ArraysKt.toList(data));
        return this.matcher.isComplete(this.buffer);
    }
}
