/*
 * Extracts a track frame from buffered bytes by decoding them as UTF-8 and matching text that
 * begins with X and ends with Y. TrackBuffer uses isComplete to test each growing buffer and pack
 * to pull the matched frame out. When nothing matches, pack returns an empty array.
 */
package app.device.track.decode;

import app.periphery.connection.observer.protocol.FrameAssembler;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrackFrameDecoder implements FrameAssembler {
    /**
     * The match is greedy and stays on one line, spanning from the first X to the last Y on that
     * line, so "X5Y7Y" is taken whole.
     */
    public final Pattern pattern;

    public TrackFrameDecoder() {
        pattern = Pattern.compile("X.+Y");
    }

    @Override
    public byte[] pack(List<Byte> data) {
        if (data == null) {
            Intrinsics.checkNotNullParameter(data, "data");
            throw null;
        }
        Matcher matcher = pattern.matcher(new String(CollectionsKt.toByteArray(data), Charsets.UTF_8));
        if (matcher.find()) {
            byte[] bytes = CollectionsKt.toByteArray(data);
            Charset charset = Charsets.UTF_8;
            String str = new String(bytes, charset);
            Intrinsics.checkExpressionValueIsNotNull(matcher, "matcher");
            // The indices come from the decoded string, so the slice is taken on characters and
            // then turned back into UTF-8 bytes.
            String rawMessage = str.substring(matcher.start(), matcher.end());
            Intrinsics.checkExpressionValueIsNotNull(rawMessage, "(this as java.lang.Strin…ing(startIndex, endIndex)");
            byte[] bytes2 = rawMessage.getBytes(Charsets.UTF_8);
            Intrinsics.checkExpressionValueIsNotNull(bytes2, "(this as java.lang.String).getBytes(charset)");
            return bytes2;
        } else return new byte[0];
    }

    @Override
    public boolean isComplete(List<Byte> data) {
        if (data == null) {
            Intrinsics.checkNotNullParameter(data, "data");
            throw null;
        }
        return pattern.matcher(new String(CollectionsKt.toByteArray(data), Charsets.UTF_8)).find();
    }
}
