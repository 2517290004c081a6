/*
 * Holds six String constants, each produced once during class initialization by passing two byte
 * arrays to StringDecoder.decode.
 */
package com.yh.sdk.logdelivery.constants;

import com.yh.sdk.logdelivery.codec.StringDecoder;

public final class LogConstants {

    /**
     * INSTANCE is created before the String fields below, because static initializers run in
     * textual order.
     */
    public static final LogConstants INSTANCE = new LogConstants();

    public static final String FIRST_TEXT = StringDecoder.decode(new byte[] {},
            new byte[] {});
    public static final String SECOND_TEXT = StringDecoder.decode(new byte[] {},
            new byte[] {});
    public static final String THIRD_TEXT = StringDecoder.decode(new byte[] {},
            new byte[] {});
    public static final String FOURTH_TEXT = StringDecoder.decode(new byte[] {},
            new byte[] {});
    public static final String FIFTH_TEXT = StringDecoder.decode(new byte[] {},
            new byte[] {});
    public static final String SIXTH_TEXT = StringDecoder.decode(new byte[] {},
            new byte[] {});

    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private LogConstants() {
    }
}
