package com.yh.sdk.common.net.wrapper.exception;

/** The server answered, but its response carries a code that is not a success. */
public class YHDataCodeException extends HttpCodeException {

    public YHDataCodeException(int code, String message) {
        super(code, message, null);
    }
}
