/*
 * Holds account API paths and the base URL taken from YHSDK configuration.
 */
package com.yh.sdk.aggaccount.constants

import com.yh.sdk.core.core.YHSDK

class Constants {

    object API {
        /**
         * The custom getter asks YHSDK again on every access instead of caching the URL.
         */
        val BASE_URL: String get() =  YHSDK.sharedInstance().getUrl("YHAccount")
        const val UNICH_LOGIN_PATH_PREFIX = "/login/union/"
        const val UNICN_REQUEST_EXTRA_INFO = "/apis/v2/union/extrainfo"
    }

}
