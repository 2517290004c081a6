/*
 * Base channel product description: a numeric type plus the channel product id.
 */
package com.yh.sdk.pay.bean

open class ChannelProductInfoBean(val productType: Int,
                                  val chProductId: String)
