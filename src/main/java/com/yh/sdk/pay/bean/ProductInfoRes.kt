/*
 * Product details under string keys, each value a raw JSON object.
 */
package com.yh.sdk.pay.bean

import org.json.JSONObject

data class ProductInfoRes(val products: Map<String, JSONObject>)
