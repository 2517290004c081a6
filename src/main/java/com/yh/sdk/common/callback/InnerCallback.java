/*
 * Callback contract that reports either a result or an integer code with a message; empty()
 * returns the shared do-nothing callback.
 */
package com.yh.sdk.common.callback;

public interface InnerCallback<Data> {

    void onSuccess(Data data);

    void onFailure(int code, String errMsg);

    @SuppressWarnings({"unchecked", "TypeParameterHidesVisibleType"})
    static <Data> InnerCallback<Data> empty() {
        // The unchecked cast holds because the shared instance ignores its argument.
        return (InnerCallback<Data>) DefaultInnerCallback.EMPTY;
    }

}
