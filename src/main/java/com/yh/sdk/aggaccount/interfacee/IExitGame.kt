/*
 * Declares the single channel hook for exiting, reported through an ExitGameCallback.
 */
package com.yh.sdk.aggaccount.interfacee

import com.yh.sdk.aggaccount.callback.ExitGameCallback

/**
 * 退出游戏
 */
internal interface IExitGame {
    fun channelExitGame(callback: ExitGameCallback)
}
