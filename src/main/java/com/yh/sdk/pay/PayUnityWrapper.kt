/*
 * Connects Unity to the static YHPay API: list arguments arrive as JSON strings and are parsed
 * with Gson, and every YHPay callback result is turned into a string and sent to Unity through
 * UnityWrapper.sendMessage under a fixed callback name. setup has to run first, because it stores
 * the role id, registers the pay callback, reports paid orders that were never notified, and
 * starts retrieval across channels.
 */
package com.yh.sdk.pay

import com.google.gson.reflect.TypeToken
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.core.UnityWrapper

object PayUnityWrapper {
    private const val UNITY_PAY_CALLBACK = "OnPayCallback"
    private const val UNITY_UNNOTIFIED_PAID_CALLBACK = "OnUnnotifiedPaidCallback"
    private const val UNITY_REQUEST_PRODUCTS_INFO_CALLBACK = "OnRequestProductsInfoCallback"

    @JvmStatic
    fun setup(roleId: String) {
        YHPay.setRoleId(roleId)
        YHPay.setPayCallback { UnityWrapper.sendMessage(UNITY_PAY_CALLBACK, it.toString()) }
        YHPay.queryUnNotifiedPaidOrder { UnityWrapper.sendMessage(UNITY_UNNOTIFIED_PAID_CALLBACK, it.toString()) }
        // With null channels no channel filter is applied, so every registered pay service that
        // implements IPayRetrieve is asked to retrieve, each with a null product id.
        YHPay.purchaseRetrieve(null, null)
    }

    @JvmStatic
    fun purchase(channel: String, productId: String) {
        YHPay.purchase(channel, productId)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun requestProductsInfo(channels: String?, productIds: String?) {
        // Both arguments are expected to be JSON arrays of strings. A null or empty channel list
        // makes YHPay fall back to every supported channel.
        YHPay.requestProductsInfo(
                GsonUtils.getObject(channels, TypeToken.getParameterized(List::class.java, String::class.java).type) as List<String>?,
                GsonUtils.getObject(productIds, TypeToken.getParameterized(List::class.java, String::class.java).type) as List<String>?
        ) {
            UnityWrapper.sendMessage(UNITY_REQUEST_PRODUCTS_INFO_CALLBACK, it.toString())
        }
    }

    /**
     * Returns the registered channel names as a JSON array string.
     */
    @JvmStatic
    fun supportedChannels(): String = GsonUtils.toJson(YHPay.supportedChannels())
}
