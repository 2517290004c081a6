/*
 * Verification request where payId and orderId may each be null, and AliPay fills only payId. The
 * two @Transient fields are JVM-transient, so Java serialization skips them.
 */
package com.yh.sdk.pay.bean

open class VerifyResultReq(val payId: String?,
                           val orderId: String?) {

    @Transient
    var chProductInfo: ChannelQueryProductInfoBean? = null

    @Transient
    var isRetrieve: Boolean = false
}
