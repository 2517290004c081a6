/*
 * Result callback for internal steps, without a PayStepData record.
 */
package com.yh.sdk.pay.callback

interface PayInnerCallback<Data> {
  fun onSuccess(data: Data)
  fun onFailure(code: Int, innerCode: String?, message: String?)
}
