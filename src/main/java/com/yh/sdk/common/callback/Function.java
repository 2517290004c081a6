/*
 * Single-method interface that maps a value of type T to a result of type R.
 */
package com.yh.sdk.common.callback;

public interface Function<T, R> {

    R apply(T t);

}
