/*
 * Holds the role and server details for a game event, and inherits the dataType field.
 */
package com.yh.sdk.aggaccount.bean

open class EnterGameData(
    var roleId: String?,
    var roleName: String?,
    var roleLevel: Int?,
    var serverId: String?,
    var serverName: String?,
    var vip: String?,
) : GameExtraData()
