package com.yh.sdk.common.net.wrapper.param;

import com.yh.sdk.common.net.RxHttp;

/** A request built with RxHttp.postJson. */
public class RxHttpJsonParam extends RxHttp<Param.JsonParam, RxHttpJsonParam> {

    public RxHttpJsonParam(Param.JsonParam param) {
        super(param);
    }

    /** Adds the members of a JSON object. */
    public RxHttpJsonParam addAll(String jsonObject) {
        param.addAll(jsonObject);
        return this;
    }
}
