/*
 * Receives a product lookup's result; failures still pass the data, possibly null.
 */
package com.yh.sdk.pay.callback

import org.json.JSONException

interface GetProductInfoCallback<Data> {
  @Throws(JSONException::class)
  fun onSuccess(data: Data?)
  fun onFailure(data: Data?, code: Int, innerCode: String?, message: String?)
}
