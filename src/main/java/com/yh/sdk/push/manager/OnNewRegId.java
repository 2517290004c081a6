/*
 * Callback that receives a newly obtained push registration id.
 */
package com.yh.sdk.push.manager;

public interface OnNewRegId {
    void onNewRegId(String regId);
}
