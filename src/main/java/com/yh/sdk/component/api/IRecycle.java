/*
 * Implemented by entries whose held resources ServiceManager can release.
 */
package com.yh.sdk.component.api;

public interface IRecycle {

    void recycle();
}
