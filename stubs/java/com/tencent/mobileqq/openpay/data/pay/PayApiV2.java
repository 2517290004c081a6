package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

/** Stand-in for the QQ wallet SDK's pay request (a billing service, not served). */
public class PayApiV2 extends BaseApi {
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String qqSign;
    public String qqSignType;
    public String packageName;
    public String extData;
    public String callbackScheme;

    @Override
    public boolean checkParams() {
        return super.checkParams() && notEmpty(partnerId) && notEmpty(prepayId) && notEmpty(nonceStr)
            && notEmpty(timeStamp) && notEmpty(sign);
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
