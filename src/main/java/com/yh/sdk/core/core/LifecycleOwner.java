/*
 * Fans out host lifecycle events to registered ILifecycle listeners and hardware key presses to
 * IKeyDown listeners. onAppCreate initializes Component and subscribes to the process lifecycle,
 * so whole-app resume and pause arrive as onAppResume and onAppPause broadcasts. The host must
 * forward the per-activity callbacks itself. onCreate accepts only an AppCompatActivity. It stores
 * that activity as the current one and attaches it to Component before notifying listeners. Both
 * listener sets are copy-on-write, so a listener may register or unregister during a broadcast;
 * the running loop keeps the set as it was when the loop began.
 */
package com.yh.sdk.core.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.yh.sdk.component.Component;
import com.yh.sdk.core.Resources;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 生命周期持有者,用于统一管理各模块的生命周期
 */
class LifecycleOwner implements IKeyDown, ILifecycle {

    /**
     * Copy-on-write sets ignore duplicates and keep first-add order, so listeners are called in
     * registration order.
     */
    final private Set<ILifecycle> mLifecycles = new CopyOnWriteArraySet<>();
    final private Set<IKeyDown> mKeyDowns = new CopyOnWriteArraySet<>();

    /**
     * Replaced on every onCreate; null before the first one.
     */
    private AppCompatActivity mActivity;

    /**
     * 获取当前的上下文,该Context有可能会在Activity onDestroy()的时候被销毁,使用时需要进行取空判断
     *
     * @return null or Activity
     */
    public AppCompatActivity getActivity() {
        return mActivity;
    }

    /**
     * 获取全局的上下文
     *
     * @return Context
     */
    public Application getApplication() {
        return Component.getApplication();
    }

    public void onAppCreate(final Application application) {
        Component.init(application);
        // The process lifecycle reports ON_RESUME and ON_PAUSE when the app as a whole enters or
        // leaves the foreground, not per activity; every other event is ignored.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                onAppResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                onAppPause();
            }
        });
    }

    @Override
    public void onAppPause() {
        for (ILifecycle lifecycle : mLifecycles) {
            lifecycle.onAppPause();
        }
    }

    @Override
    public void onAppResume() {
        for (ILifecycle lifecycle : mLifecycles) {
            lifecycle.onAppResume();
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Throws before any state changes, so a non-AppCompat activity leaves mActivity, Component
        // and listeners untouched.
        if (!(activity instanceof AppCompatActivity)) {
            throw new IllegalArgumentException(Resources.get(new byte[]{}, new byte[]{}));
        }

        mActivity = (AppCompatActivity) activity;
        // The field and Component are both updated before any listener's onCreate runs.
        Component.attachHostActivity(activity);

        for (ILifecycle lifecycle : mLifecycles) {
            lifecycle.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for (ILifecycle lifecycle : mLifecycles) {
            lifecycle.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // The first listener that returns true wins, and later ones are not called. The method
        // returns false when no listener handles the key, including when none is registered.
        for (IKeyDown keyDown : mKeyDowns) {
            if (keyDown.onKeyDown(activity, keyCode, event)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        for (ILifecycle lifecycle : mLifecycles) {
            lifecycle.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        for (ILifecycle lifecycle : mLifecycles) {
            lifecycle.onPause();
        }
    }

    @Override
    public void onRestart() {
        for (ILifecycle lifecycle : mLifecycles) {
            lifecycle.onRestart();
        }
    }

    @Override
    public void onResume() {
        for (ILifecycle lifecycle : mLifecycles) {
            lifecycle.onResume();
        }
    }

    @Override
    public void onStart() {
        for (ILifecycle lifecycle : mLifecycles) {
            lifecycle.onStart();
        }
    }

    @Override
    public void onStop() {
        for (ILifecycle lifecycle : mLifecycles) {
            lifecycle.onStop();
        }
    }

    /**
     * Null is ignored, and registering an instance already present changes nothing.
     */
    public void registerKeyDown(IKeyDown keyDown) {
        if (keyDown == null) return;

        mKeyDowns.add(keyDown);
    }

    public void registerLifecycle(ILifecycle lifecycle) {
        if (lifecycle == null) return;

        mLifecycles.add(lifecycle);
    }

    public void unRegisterKeyDown(IKeyDown keyDown) {
        if (keyDown == null) return;

        // Removing a listener that was never registered is a no-op.
        mKeyDowns.remove(keyDown);
    }

    public void unRegisterLifecycle(ILifecycle lifecycle) {
        if (lifecycle == null) return;

        mLifecycles.remove(lifecycle);
    }
}
