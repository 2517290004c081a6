/*
 * Exposes one JS bridge method under the service name "Analytics". It reads an integer "type" from
 * the arguments, gets the matching preset from AnalyticsPresetHelper, and returns it through the
 * callback wrapped as a JSON object.
 */
package com.yh.sdk.analytics.jsb

import com.yh.sdk.analytics.AnalyticsPresetHelper
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.core.spi.jsbridge.BaseJSModule
import com.yh.sdk.core.spi.jsbridge.JSMethod
import com.yh.sdk.core.spi.jsbridge.JSModule
import com.yh.sdk.core.spi.jsbridge.JSValue

import org.json.JSONException
import org.json.JSONObject

@ServiceAnno(name = ["Analytics"], value = [BaseJSModule::class])
@JSModule
class AnalyticsJSModule : BaseJSModule() {

    @JSMethod
    @Throws(JSONException::class)
    fun getPresetAttribute(args: JSONObject, callback: JSCallback) {
        // getInt throws JSONException when "type" is missing or not a number. That exception
        // propagates, as declared, and the callback is not invoked.
        val type = args.getInt("type")
        val preset = AnalyticsPresetHelper.sharedInstance().getLogPreset(type)
        callback.onResult(JSValue(JSONObject(preset)))
    }
}
