/*
 * Looks for the first stretch of the buffer, decoded as UTF-8, that begins with 'X' and ends with
 * 'Y'; isComplete only reports whether one exists, and pack returns it encoded back to UTF-8, or
 * an empty array when there is none.
 */
package app.frame.pattern;

import app.periphery.connection.observer.protocol.FrameAssembler;

import kotlin.collections.CollectionsKt;

import kotlin.text.Charsets;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PatternFrameMatcher implements FrameAssembler {
    // a frame starts with 'X' and ends with 'Y'
    public final Pattern pattern = Pattern.compile("X.+Y");

    @Override
    public boolean isComplete(List<Byte> data) {
        return this.pattern.matcher(new String(CollectionsKt.toByteArray(data), Charsets.UTF_8)).find();
    }

    @Override
    public byte[] pack(List<Byte> data) {
        // The greedy ".+" runs to the last 'Y' on the line, so "aXbYcY" yields "XbYcY".
        Matcher matcher = this.pattern.matcher(new String(CollectionsKt.toByteArray(data), Charsets.UTF_8));
        if (matcher.find()) {
            String data2 = new String(CollectionsKt.toByteArray(data), Charsets.UTF_8);
            String substring = data2.substring(matcher.start(), matcher.end());
            byte[] bytes = substring.getBytes(Charsets.UTF_8);
            return bytes;
        }
        return new byte[0];
    }
}
