/*
 * Models a user parsed by Gson from a JSON string, with its snake_case keys mapped by
 * SerializedName. fromJson can parse into any subclass and also keeps the raw JSONObject. toJson
 * returns that raw object, so keys that Gson did not map are still kept.
 */
package com.yh.sdk.aggaccount.bean

import com.google.gson.annotations.SerializedName
import com.yh.sdk.common.util.GsonUtils

import java.io.Serializable

import kotlin.jvm.JvmStatic

import org.json.JSONObject

open class UserInfoData : JsonEntity, Serializable {
    companion object {
        private const val serialVersionUID = -1099539137226762765L

        @JvmStatic
        /**
         * 将 Json 字符串转换为 UserInfoData 类对象
         * @param jsonString 需要转换的用户 Json 字符串
         * @return 转换后的 UserInfoData 类对象
         */
        fun <T : UserInfoData> fromJson(jsonString: String, cls : Class<T>): T? {
            // Returns null when GsonUtils yields null. The raw JSON is attached only to a non-null
            // result.
            return GsonUtils.getObject(jsonString, cls)?.apply {
                // runCatching means a string that is not a JSON object leaves originResData null,
                // but the Gson result is still returned.
                originResData = runCatching { JSONObject(jsonString) }.getOrNull()
            }
        }
    }

    /**
     * 渠道标识
     */
    @SerializedName("login_channel")
    open var loginChannel: Int = 0

    @SerializedName("union_channel")
    open var unionChannel: Int = 0

    /**
     * 用户Id
     */
    @SerializedName("user_id")
    open var userId: String = ""

    /**
     * 用户昵称
     */
    open var username: String = ""

    /**
     * 是否是注册
     */
    @SerializedName("is_new_user")
    open var isNewUser: Boolean = false

    @SerializedName("access_token")
    open var accessToken: String = ""

    /**
     * Defaults to -1 when the key is absent, so a missing value can be told apart from zero.
     */
    @SerializedName("game_time")
    open var gameTime: Int = -1

    @SerializedName("channel_user_info")
    open var channelUserInfo: ChannelUserInfo? = null

    /**
     * 原始的 Json 信息
     */
    open var originResData: JSONObject? = null

    @SerializedName("account_realname")
    open var accountRealName: AccountRealName? = null

    /**
     * True whenever account_realname was present and not null in the parsed JSON.
     */
    fun hasRealName() = accountRealName != null

    override fun toJson(): JSONObject? {
        // Never returns null. When no raw JSON was kept, it returns a new empty object.
        return originResData ?: JSONObject()
    }
}
