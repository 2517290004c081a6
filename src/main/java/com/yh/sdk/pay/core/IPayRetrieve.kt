/*
 * Single hook keyed by product id; it returns nothing to the caller.
 */
package com.yh.sdk.pay.core

interface IPayRetrieve {
  fun purchaseRetrieve(productId: String)
}
