package com.tencent.mobileqq.openpay.data.base;

/** Stand-in for the QQ wallet SDK's response base (a billing service, not served). */
public class BaseResponse {
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
