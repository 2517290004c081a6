/*
 * Callback for hardware key presses; returning true stops dispatch to later listeners.
 */
package com.yh.sdk.core.core;

import android.app.Activity;
import android.view.KeyEvent;

public interface IKeyDown {

    /**
     * 按下硬件按键事件<p>
     *
     * @return 返回true,则表示监听到该事件,不会继续向下传播
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);
}
