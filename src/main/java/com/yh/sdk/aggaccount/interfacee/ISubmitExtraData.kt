/*
 * Declares one channel hook that receives game extra data, which may be null.
 */
package com.yh.sdk.aggaccount.interfacee

import com.yh.sdk.aggaccount.bean.GameExtraData

internal interface ISubmitExtraData {
    fun channelSubmitExtraData(data: GameExtraData?)
}
