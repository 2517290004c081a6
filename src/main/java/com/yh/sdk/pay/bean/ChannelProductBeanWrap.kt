/*
 * Pairs a channel product's type and id with its raw JSON details.
 */
package com.yh.sdk.pay.bean

import org.json.JSONObject

class ChannelProductBeanWrap(productType: Int, chProductId: String,
                             val productInfo: JSONObject) : ChannelProductInfoBean(productType, chProductId)
