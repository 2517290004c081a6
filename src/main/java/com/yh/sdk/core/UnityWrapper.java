/*
 * Forwards messages to Unity game objects through UnityPlayer.UnitySendMessage and logs the method
 * name of each message sent.
 */
package com.yh.sdk.core;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.yh.sdk.core.util.CoreLogUtils;

public class UnityWrapper {

    /**
     * Default target object used by the two-argument sendMessage.
     */
    private static final String sGameObject = Resources.get(new byte[]{}, new byte[]{});

    public static void sendMessage(String methodName, String params) {
        sendMessage(sGameObject, methodName, params);
    }

    public static void sendMessage(String gameObjectName, String methodName, String params) {
        // A null or empty object name drops the message silently, with no log.
        if (TextUtils.isEmpty(gameObjectName)) {
            return;
        }

        UnityPlayer.UnitySendMessage(gameObjectName, methodName, params);
        CoreLogUtils.unityCallbackDebug(methodName);
    }

    /**
     * Callback that receives one value of type T.
     */
    public interface UnityAction<T> {
        void invoke(T data);
    }

}
