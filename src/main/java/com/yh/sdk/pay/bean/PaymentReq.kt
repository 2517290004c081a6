/*
 * Payment request with a product list; productId is the first product's id, or null when the list
 * is null or empty.
 */
package com.yh.sdk.pay.bean

open class PaymentReq {
    var products: List<Product>? = null

    val productId: String?
        get() = products?.firstOrNull()?.productId

    data class Product(var productId: String, var quantity: Int)
}
