/*
 * Counts how many bytes a character sequence would take when encoded as UTF-8, without building an
 * encoded copy.
 */
package com.yh.sdk.logdelivery.util;

public final class Utf8Utils {

    public static final Utf8Utils INSTANCE = new Utf8Utils();

    private Utf8Utils() {
    }

    public final long utf8Length(CharSequence chars) {
        long length = 0L;

        // Null counts as zero bytes, as does an empty sequence.
        if (chars == null) {
            return length;
        }
        for (int i = 0, len = chars.length(); i < len; i++) {
            char ch = chars.charAt(i);
            if (ch <= 0x7F) {
                length++;
            } else if (ch <= 0x7FF) {
                length += 2;
            } else if (Character.isHighSurrogate(ch)) {
                length += 4;
                ++i;
            } else {
                // Remaining chars count 3 bytes, including a lone low surrogate; for example, the
                // CJK char 0x4E2D gives 3.
                length += 3;
            }
        }
        return length;
    }
}
