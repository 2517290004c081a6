/*
 * A builder for a form request: addFormDataPart passes the part's name, file name and body to the
 * param and returns this builder so parts chain.
 */
package com.yh.sdk.common.net.wrapper.param;

import com.yh.sdk.common.net.RxHttp;

import okhttp3.RequestBody;

/** A request built with RxHttp.postForm. */
public class RxHttpFormParam extends RxHttp<Param.FormParam, RxHttpFormParam> {

    public RxHttpFormParam(Param.FormParam param) {
        super(param);
    }

    public RxHttpFormParam addFormDataPart(String name, String fileName, RequestBody requestBody) {
        param.addFormDataPart(name, fileName, requestBody);
        return this;
    }
}
