/*
 * Callback whose success and failure handlers both do nothing, shared as a single instance through
 * EMPTY.
 */
package com.yh.sdk.common.callback;

public class DefaultInnerCallback<Data> implements InnerCallback<Data> {

    /**
     * One instance serves every type argument because it never reads the data it is given.
     */
    static final DefaultInnerCallback<?> EMPTY = new DefaultInnerCallback<>();

    @Override
    public void onSuccess(Data data) {
    }

    @Override
    public void onFailure(int code, String errMsg) {
    }

}
