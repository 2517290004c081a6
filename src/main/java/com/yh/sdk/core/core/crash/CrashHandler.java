/*
 * Records an uncaught exception before the process dies. A worker thread increments a persisted
 * crash counter and sends the count straight away through the analytics service, if one is
 * registered. It then logs the throwable, its cause, the stack trace and the thread name.
 * Meanwhile the crashing thread sleeps 1.5 seconds to give that worker time, then passes the
 * exception to the handler that was the default when this one was constructed.
 */
package com.yh.sdk.core.core.crash;

import android.util.Log;

import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.spi.IAnalyticsService;
import com.yh.sdk.core.util.CoreLogUtils;
import com.yh.sdk.core.util.CoreSpUtils;

import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured in the constructor, so this handler must be created before it is installed as the
	 * default. A null value, or a reference to this same handler, is not forwarded to.
	 */
	private final Thread.UncaughtExceptionHandler mDefaultHandler;
	
	public CrashHandler() {
		//获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		new Thread(() -> {
			int c = CoreSpUtils.getInt(Resources.get(new byte[] {}, new byte[] {}), 0);
			c++;
			CoreSpUtils.putInt(Resources.get(new byte[] {}, new byte[] {}), c);
			Map<String, Object> map = new HashMap<>();
			map.put(Resources.get(new byte[] {}, new byte[] {}), c);
			IAnalyticsService analyticsService = ServiceManager.get(IAnalyticsService.class);
			if (analyticsService != null) {
				analyticsService.trackImmediately(Resources.get(new byte[] {}, new byte[] {}), map);
			}
			// These entries are added after the analytics call, so that call is made while the map
			// holds only the counter; the log entry below gets every field.
			map.put(Resources.get(new byte[] {}, new byte[] {}), e.toString());
			map.put(Resources.get(new byte[] {}, new byte[] {}), e.getCause() == null ? null: e.getCause().toString());
			map.put(Resources.get(new byte[] {}, new byte[] {}), Log.getStackTraceString((e)));
			map.put(Resources.get(new byte[] {}, new byte[] {}), t.getName());
			CoreLogUtils.Log.e(Resources.get(new byte[] {}, new byte[] {}), map, 2);
		}).start();
		
		e.printStackTrace();
		
		// 留出时间让上报线程执行
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// 交给系统默认的异常处理器处理
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(t, e);
		}
	}

}
