package com.tencent.mobileqq.openpay.data.base;

/** Stand-in for the QQ wallet SDK's request base (a billing service, not served). */
public class BaseApi {
    public String appId;
    public String transaction;

    /** Whether the request carries what the wallet needs to accept it. */
    public boolean checkParams() {
        return appId != null && !appId.isEmpty();
    }
}
