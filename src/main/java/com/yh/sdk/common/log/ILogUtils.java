/*
 * Declares a marker interface with no methods in the log package.
 */
package com.yh.sdk.common.log;

public interface ILogUtils {
}
