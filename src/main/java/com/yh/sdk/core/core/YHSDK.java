/*
 * Process-wide SDK singleton that performs the startup wiring. Outside the main process (the one
 * named after the package), onAppCreate returns after the process check. In the main process it
 * initializes MMKV storage and runs the base setup. It then installs log adapters, the shared HTTP
 * client with a disk cache, and a default crash handler. After that it initializes cloud config,
 * preloads utility data, runs component app-create hooks, starts a background root and emulator
 * check, and sets up the dynamic icon. onCreate adds dynamic icon initialization for each created
 * activity after the base handling.
 */
package com.yh.sdk.core.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

import bolts.Task;

import com.tencent.mmkv.MMKV;
import com.yh.sdk.common.log.LoggerPrinter;
import com.yh.sdk.common.net.RxHttpPlugins;
import com.yh.sdk.common.util.DeviceUtils;
import com.yh.sdk.component.Component;
import com.yh.sdk.component.api.IDataRegistry;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.core.cfc.CloudConfigRegistry;
import com.yh.sdk.core.core.dyicon.DynamicIcon;
import com.yh.sdk.core.core.utils.UtilsApi;
import com.yh.sdk.core.interceptor.HttpClientFactory;
import com.yh.sdk.core.log.LogConsoleAdapter;
import com.yh.sdk.core.log.LogStoreAdapter;
import com.yh.sdk.core.util.CoreLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class YHSDK extends BaseStateSDK {

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first access through sharedInstance, with
     * class-initialization locking.
     */
    private static class Holder {

        private static final YHSDK INSTANCE = new YHSDK();
    }

    private boolean isHostProcess(Application application) {
        boolean isMainProcess = isMainProcess(application);

        return isMainProcess;
    }

    /**
     * Finds the running process whose pid matches ours and whose name equals the package name.
     */
    private boolean isMainProcess(Application application) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Resources.get(new byte[]{}, new byte[]{}));

        List<ActivityManager.RunningAppProcessInfo> collect = null;

        try {
            collect = activityManager.getRunningAppProcesses();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // If the list cannot be read (exception, null or empty), the process is treated as main so
        // startup is not skipped.
        if (collect == null || collect.isEmpty()) {
            return true;
        } else {
            for (ActivityManager.RunningAppProcessInfo process : collect) {
                // Both the pid and the name must match; a secondary process of the same app has a
                // different process name and ends in false.
                if (!(process.pid == pid) || !application.getPackageName().equals(process.processName)) {
                    continue;
                }

                return true;
            }

            return false;
        }
    }

    private void onAppLog() {
        // 检测是否root或模拟器
        CoreLogUtils.Log.i(Resources.get(new byte[]{}, new byte[]{}), 2);

        // Root and emulator detection run on a Bolts background thread, off the thread that called
        // onAppCreate.
        Task.callInBackground(() -> {
            final boolean isRoot = DeviceUtils.isRoot();
            final int emulatorType = DeviceUtils.getEmulatorType();

            // 只上报这两个指标
            if (isRoot || emulatorType != 0) {

                Map<String, Object> content = new HashMap<>();

                content.put(Resources.get(new byte[]{}, new byte[]{}), isRoot);
                content.put(Resources.get(new byte[]{}, new byte[]{}), emulatorType);

                CoreLogUtils.Log.i(Resources.get(new byte[]{}, new byte[]{}), content, 2);
            }

            return null;
        });
    }

    public static YHSDK sharedInstance() {
        return YHSDK.Holder.INSTANCE;
    }

    @Override
    public void onAppCreate(Application application) {
        boolean mainProcess = isHostProcess(application);

        if (!mainProcess) return;
        // Runs before the base setup and every later step in this method.
        MMKV.initialize(application);
        super.onAppCreate(application);
        //默认 创建两个适配器打印日志到控制台和文件
        LoggerPrinter.addGlobalAdapters(LogConsoleAdapter.getInstance(), LogStoreAdapter.getInstance());

        ////////////// 统一请求客户端初始化  ////////////
        RxHttpPlugins.init(HttpClientFactory.getClient()).setCache(
            new File(application.getCacheDir(), Resources.get(new byte[]{}, new byte[]{}))
            , 50L * 1024 * 1024      //指定最大50MB
            , TimeUnit.HOURS.toMillis(24));// 指定缓存有效期限为1天(24小时-86400000毫秒)

        ////////////// 初始化异常捕获  ////////////
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        // 初始化云配置
        final IDataRegistry dataRegistry = ServiceManager.get(
            IDataRegistry.class,
            Resources.get(new byte[]{}, new byte[]{}));
        // instanceof is false for null and for other implementations, so cloud config init is
        // skipped for them.
        if (dataRegistry instanceof CloudConfigRegistry) {
            ((CloudConfigRegistry) dataRegistry).init();
        }

        ////////////// 预初始化数据 ////////////
        UtilsApi.preLoadAll();

        // Component's app-create hooks run after cloud config init and utility preloading.
        Component.onApplicationCreate();
        // Returns at once; the device check completes later in the background.
        onAppLog();


        //动态icon初始化
        DynamicIcon.onAppCreate();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The base handling runs first and throws for a non-AppCompat activity, in which case
        // DynamicIcon.init is not reached.
        super.onCreate(activity, savedInstanceState);

        DynamicIcon.init(activity);
    }

    /**
     * Private, so sharedInstance is the only way to get an instance.
     */
    private YHSDK() {
    }
}
