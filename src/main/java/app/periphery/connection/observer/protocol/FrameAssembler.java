/*
 * Checks whether buffered bytes form a whole frame and packs them.
 */
package app.periphery.connection.observer.protocol;

import java.util.List;

public interface FrameAssembler {

    boolean isComplete(List<Byte> bytes);

    byte[] pack(List<Byte> input);
}
