/*
 * Anti-addiction states with integer values: 1 logging in, 2 logged in.
 */
package com.yh.sdk.aggaccount.constants

/**
 * 防沉迷状态
 */
enum class AntiaddictionStatus(val value: Int) {
    LOGGING_IN(1),
    LOGGED_IN(2),
    ;
}
