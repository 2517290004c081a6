package com.yh.sdk.common.exception;

/**
 * An error carrying the SDK's numeric code with its message.
 */
public class CodeException extends RuntimeException {

    private final int code;

    public CodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
