/*
 * Single-method mapping used as the error fallback in ServiceManager lookups.
 */
package com.yh.sdk.component.api;

public interface Function<T, R> {

    R apply(T t);
}
