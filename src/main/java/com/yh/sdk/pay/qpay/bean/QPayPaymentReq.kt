/*
 * Payment request that carries the client callback scheme, which QPay fills from the stored QQ
 * scheme.
 */
package com.yh.sdk.pay.qpay.bean

import com.yh.sdk.pay.bean.PaymentReq

class QPayPaymentReq(val clientCallbackSchema: String?) : PaymentReq()
