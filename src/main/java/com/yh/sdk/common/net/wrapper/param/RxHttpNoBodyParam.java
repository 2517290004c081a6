/*
 * A builder for a request without a body; it only passes its param to RxHttp.
 */
package com.yh.sdk.common.net.wrapper.param;

import com.yh.sdk.common.net.RxHttp;

/** A request built with RxHttp.get. */
public class RxHttpNoBodyParam extends RxHttp<Param.NoBodyParam, RxHttpNoBodyParam> {

    public RxHttpNoBodyParam(Param.NoBodyParam param) {
        super(param);
    }
}
