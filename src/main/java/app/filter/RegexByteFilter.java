/*
 * Decodes the received bytes as UTF-8 and finds the first span that starts at an X and ends at a
 * Y, with at least one character between them. isComplete only reports whether such a span exists,
 * while pack returns that span re-encoded as UTF-8.
 */
package app.filter;

import app.periphery.connection.observer.protocol.FrameAssembler;

import kotlin.collections.CollectionsKt;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Выделяет из принятых байтов кадр, совпадающий с шаблоном "X.+Y".
 */
public final class RegexByteFilter implements FrameAssembler {
    public final Pattern pattern;

    public RegexByteFilter() {
        // The greedy .+ runs on to the last Y before a line break, so for "aXbYcY" the match is
        // "XbYcY", not "XbY".
        pattern = Pattern.compile("X.+Y");
    }

    @Override
    public byte[] pack(List<Byte> data) {

        Matcher matcher = pattern.matcher(new String(CollectionsKt.toByteArray(data), StandardCharsets.UTF_8));

        if (matcher.find()) {
            String s = new String(CollectionsKt.toByteArray(data), StandardCharsets.UTF_8);
            String substring = s.substring(matcher.start(), matcher.end());
            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = substring.getBytes(charset);

            return bytes;
        } else {
            // When there is no match, an empty array is returned rather than null.
            return new byte[0];
        }
    }

    @Override
    public boolean isComplete(List<Byte> data) {
        Matcher matcher = pattern.matcher(new String(CollectionsKt.toByteArray(data), StandardCharsets.UTF_8));

        if (matcher.find()) {
            return true;
        }
        return false;
    }
}
