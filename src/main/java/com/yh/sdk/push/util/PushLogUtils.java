/*
 * Holds the push module's shared logger, created with a module name and version, plus a helper
 * that writes one debug line for each Unity entry point.
 */
package com.yh.sdk.push.util;

import com.yh.sdk.common.log.ILogUtils;
import com.yh.sdk.common.log.LoggerPrinter;
import com.yh.sdk.common.log.Printer;

public class PushLogUtils implements ILogUtils {

  public static final Printer Log =
      new LoggerPrinter("com.yh.sdk:push", "3.0.0");

  public static void unityInvokeDebug(String methodName) {
    Log.d("unity_invoke_" + methodName);
  }
}
