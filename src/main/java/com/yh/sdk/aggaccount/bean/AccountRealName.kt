package com.yh.sdk.aggaccount.bean

import java.io.Serializable

/**
 * The account's real-name record; that it is there means the account is verified.
 */
open class AccountRealName : Serializable
