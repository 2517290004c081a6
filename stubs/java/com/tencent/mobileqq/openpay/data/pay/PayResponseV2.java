package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/** Stand-in for the QQ wallet SDK's pay answer (a billing service, not served). */
public class PayResponseV2 extends BaseResponse {
    public String extData;
}
