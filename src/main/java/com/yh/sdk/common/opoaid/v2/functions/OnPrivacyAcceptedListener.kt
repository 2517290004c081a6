/*
 * Single-method interface, implementable by a lambda, answering a yes-or-no acceptance check.
 */
package com.yh.sdk.common.opoaid.v2.functions

internal fun interface OnPrivacyAcceptedListener {
    fun isAccepted(): Boolean
}
