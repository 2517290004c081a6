/*
 * Holds init options that Gson fills from JSON. The setter is private, so only reflection sets the
 * one flag, which is stored inverted and read through showAntiaddictionTip. getConfig returns the
 * instance owned by the YHAggAccount singleton.
 */
package com.yh.sdk.aggaccount.bean

import com.google.gson.annotations.SerializedName
import com.yh.sdk.aggaccount.YHAggAccount

import kotlin.jvm.JvmStatic

class AggAccountInitConfig {
    @SerializedName("hidden_antiaddiction_tip")
    var hiddenAntiaddictionTip: Boolean = false
        private set
    
    fun showAntiaddictionTip(): Boolean {
        return !hiddenAntiaddictionTip
    }
    
    companion object {
        @JvmStatic
        fun getConfig(): AggAccountInitConfig {
            return YHAggAccount.sharedInstance.aggAccountInitConfig
        }
    }
}
