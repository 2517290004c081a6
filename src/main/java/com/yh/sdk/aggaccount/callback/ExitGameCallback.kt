/*
 * Notified whether the player confirmed or cancelled leaving the game.
 */
package com.yh.sdk.aggaccount.callback

interface ExitGameCallback {
    fun onExit()
    fun onCancel()
}
