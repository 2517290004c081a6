/*
 * Contract for emitting one log entry from its priority, tag, message and thread name.
 */
package com.yh.sdk.common.log;

public interface ContentStrategy {
  void log(int priority, String tag, String message, String threadName);
}
