package com.yh.sdk.aggaccount.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The player's account on the login channel, as the login answer gives it.
 */
open class ChannelUserInfo : Serializable {
    @SerializedName("user_id")
    open var userId: String = ""
}
