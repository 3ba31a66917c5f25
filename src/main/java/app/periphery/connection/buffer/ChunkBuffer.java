/*
 * Splits outgoing packets into chunks of at most 20 bytes and keeps them in one queue, oldest
 * first. Chunks are taken from the front by pollChunk, and pushChunk puts a chunk back at the
 * front so it is the next one polled.
 */
package app.periphery.connection.buffer;

import android.util.Log;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import java.util.ArrayDeque;

public final class ChunkBuffer {

    public final ArrayDeque<byte[]> chunks = new ArrayDeque();
    /**
     * Holds the chunk count of the most recent packet only; each addPacket overwrites it.
     */
    public double chunkCount;

    public synchronized void addPacket(byte[] byteArray) {

        Intrinsics.checkParameterIsNotNull(byteArray, "byteArray");
        this.chunkCount = splitIntoChunks(byteArray);
        Log.d("DEBUG", String.valueOf(chunkCount));

    }

    public synchronized void pushChunk(byte[] byteArray) {

        Intrinsics.checkParameterIsNotNull(byteArray, "byteArray");
        // Adds at the head, so the next pollChunk returns this chunk ahead of older ones.
        chunks.addFirst(byteArray);
    }

    /**
     * Queues the packet in chunks of at most 20 bytes.
     */
    public final int splitIntoChunks(byte[] packet) {

        int count;
        if (packet.length <= 20) {

            chunks.add(packet);
            count = 1;
        } else {

            // Start indices run from 0 in steps of 20; for a 45 byte packet they are 0, 20 and 40,
            // giving chunks of 20, 20 and 5 bytes.
            IntProgression indices = new IntRange(0, packet.length - 1);
            IntProgression steppedIndices = new IntProgression(indices.getFirst(), indices.getLast(),
                    indices.getStep() > 0 ? 20 : -20);
            int start = steppedIndices.getFirst();
            int last = steppedIndices.getLast();
            int step = steppedIndices.getStep();

            if (step >= 0 ? start <= last : start >= last) {

                while (true) {

                    int end = start + 20;

                    if (end < packet.length) {

                        chunks.add(ArraysKt.copyOfRange(packet, start, end));

                    } else {

                        chunks.add(ArraysKt.copyOfRange(packet, start, packet.length));
                    }

                    if (start == last) {
                        break;
                    }
                    start += step;
                }
            }

            // Rounds up: (45 + 19) / 20 = 3, which matches the chunks added above.
            count = (packet.length + 19) / 20;
        }

        return count;
    }

    public synchronized byte[] pollChunk() {
        // pop throws NoSuchElementException when the queue is empty.
        return chunks.pop();
    }
}
