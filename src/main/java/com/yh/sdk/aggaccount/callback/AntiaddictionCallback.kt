/*
 * Receives the anti-addiction status once the check finishes.
 */
package com.yh.sdk.aggaccount.callback

import com.yh.sdk.aggaccount.constants.AntiaddictionStatus

interface AntiaddictionCallback {
    fun onFinished(status: AntiaddictionStatus)
}
