/*
 * Declares forward and backward navigation callbacks, onNext and onPrevious.
 */
package com.yh.sdk.account.listener;

public interface PageListener {

    void onNext();

    void onPrevious();
}
