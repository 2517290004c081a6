/*
 * Holds payment API endpoint paths and their server base URL.
 */
package com.yh.sdk.pay.constants

import com.yh.sdk.core.core.YHSDK

class Constants {

  object API {

    /**
     * A getter, so each read asks the SDK again.
     */
    val BASE_URL: String get() = YHSDK.sharedInstance().getUrl("YHPay")

    /**
     * 获取产品信息接口：
     */
    const val PRODUCT_INFO_API = "/apis/v2/products_info"

    /**
     * 查询订单接口
     */
    const val QUERY_PAYMENTS_API = "/apis/v2/query/payments"
  }
}
