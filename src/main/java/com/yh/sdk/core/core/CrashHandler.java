/*
 * Records a crash, then hands it to the handler that was the default before this one. A background
 * thread increments a persisted crash counter, sends an "app_crash" analytics event at once and
 * logs the exception details. Meanwhile the crashing thread prints the trace and waits 1.5 s so
 * that work has time to run before it delegates.
 */
package com.yh.sdk.core.core;

import android.util.Log;

import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.spi.IAnalyticsService;
import com.yh.sdk.core.util.CoreLogUtils;
import com.yh.sdk.core.util.CoreSpUtils;

import java.util.HashMap;
import java.util.Map;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 获取系统默认的UncaughtException处理器
    private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler() {
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        new Thread(() -> {
            int time = CoreSpUtils.getInt("crash_times", 0) + 1;
            CoreSpUtils.putInt("crash_times", time);
            Map<String, Object> params = new HashMap<>();
            params.put("crash_times", time);
            IAnalyticsService analyticsService = ServiceManager.get(IAnalyticsService.class);
            if (analyticsService != null) {
                // 埋点-应用异常闪退次数
                analyticsService.trackImmediately("app_crash", params);
            }

            // The details are added only after the tracking call, so at that point the map holds
            // just the count.
            params.put("exception", ex.toString());
            params.put("cause", ex.getCause() == null ? null : ex.getCause().toString());
            params.put("stacktrace", Log.getStackTraceString(ex));
            params.put("thread", thread.getName());
            CoreLogUtils.Log.e("app_crash", params, 2);
        }).start();

        ex.printStackTrace();

        //1.5s后再退出程序
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // With no earlier handler, nothing further runs after the wait.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
