package com.yh.sdk.common.net.wrapper.parse;

/** The SDK server's answer: {"code": …, "msg": …, "data": …}. */
public class YHResponse<T> {

    private int code;
    private String msg;
    private T data;

    public YHResponse(int code, String msg) {
        this(code, msg, null);
    }

    public YHResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /** Decides which codes count as success, for servers that don't use 0; set as a request tag. */
    public interface CodeHandler {
        boolean isSuccess(int code);
    }
}
