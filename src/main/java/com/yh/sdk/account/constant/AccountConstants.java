/*
 * Holds shared int constants for status, type, result codes and levels, plus string keys that
 * StringDecoder produces when the class is first loaded.
 */
package com.yh.sdk.account.constant;

import com.yh.sdk.account.official.StringDecoder;

/**
 * Common constants used across the account module.
 */
public class AccountConstants {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_ACTIVE = 1;
    
    public static final int TYPE_DEFAULT = 0;
    
    /**
     * These are compile-time int constants, so other classes inline the values at build time and a
     * changed value needs those classes rebuilt.
     */
    public static final int CODE_ACCOUNT_DELETE = 1205;
    public static final int CODE_ACCOUNT_FROZEN = 1208; 
    public static final int CODE_ACCOUNT_LOGIN = 1203;
    public static final int CODE_ACCOUNT_VERIFY = 1210;
    
    /**
     * Levels rise with their value from 0 to 3, so an ordered comparison such as level >=
     * LEVEL_MEDIUM matches the naming.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;

    // Decoded string constants
    public static final String KEY_ALPHA = StringDecoder.decode(new byte[]{},new byte[]{});
    /**
     * Each key comes from a method call in the static initializer, so it is not a constant
     * expression: it is read at run time, not inlined, and cannot serve as a switch case label.
     */
    public static final String KEY_BETA = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String KEY_GAMMA = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String KEY_DELTA = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String KEY_EPSILON = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String KEY_ZETA = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String KEY_ETA = StringDecoder.decode(new byte[]{},new byte[]{});
    /**
     * Marked deprecated, so uses of KEY_THETA raise a compiler warning; it is still decoded like
     * the other keys.
     */
    @Deprecated
    public static final String KEY_THETA = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String KEY_IOTA = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String KEY_KAPPA = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String KEY_LAMBDA = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String KEY_MU = StringDecoder.decode(new byte[]{},new byte[]{});
}
