/*
 * Channel product id with its currency and price, both kept as strings.
 */
package com.yh.sdk.pay.bean

open class ChannelQueryProductInfoBean(val chProductId: String,
                                       val currency: String,
                                       val price: String)
