/*
 * Base type for submitted game data, holding a nullable data type code.
 */
package com.yh.sdk.aggaccount.bean

open class GameExtraData {
    var dataType: Int? = null
}
