/*
 * Holds the numeric result code that marks a successful operation.
 */
package com.yh.sdk.core.constant;

public class YHCode {

    public static final int SUCCESS = 0;

}
