/*
 * Reports a payment attempt's outcome together with its PayStepData record.
 */
package com.yh.sdk.pay.callback

import com.yh.sdk.pay.core.PayStepData
import org.json.JSONException

interface PayCallback<Data> {
  /**
   * Implementations may throw JSONException here.
   */
  @Throws(JSONException::class)
  fun onSuccess(payStepData: PayStepData, data: Data)
  fun onFailure(payStepData: PayStepData, code: Int, innerCode: String?, message: String?)
}
