/*
 * Integer codes that tell one-time consumable purchases from subscription products.
 */
package com.yh.sdk.pay.bean

object YHProductType {
  const val IN_APP_CONSUMABLE = 1// 一次消耗性
  const val IN_APP_SUBSCRIPTION = 2// 订阅
}
