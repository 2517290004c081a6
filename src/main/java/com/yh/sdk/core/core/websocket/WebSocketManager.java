/*
 * Keeps one process-wide WebSocket connection built with OkHttp and routes incoming JSON messages
 * to listeners registered per message type. connect(pingInterval, path) builds and stores the URL,
 * then the private connect() opens a socket carrying app-id and device-id headers. The listener
 * callbacks update the connecting and connected flags and ignore any socket that has been
 * replaced. Reconnects are tried when the process returns to the foreground, and after a connect
 * failure with no network, when the network tracker reports connectivity again.
 */
package com.yh.sdk.core.core.websocket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.yh.sdk.common.util.NetworkStateTracker;
import com.yh.sdk.common.util.UiThreadUtils;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.util.CoreLogUtils;
import com.yh.sdk.core.util.DeviceInfoStore;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager {

    private static final String API_ROLE_LOGIN = Resources.get(new byte[] {}, new byte[] {});
    /**
     * Ping interval in seconds, used when connect is given a null interval.
     */
    private static final int PING_DEFAULT_INTERVAL = 10;

    private final AtomicBoolean mIsConnected = new AtomicBoolean(false);
    /**
     * True from the moment a socket is requested until onOpen or onFailure runs. While it is set,
     * the private connect() will not open another socket.
     */
    private final AtomicBoolean mIsConnecting = new AtomicBoolean(false);

    private final OkHttpClient mHttpClient;
    /**
     * The most recent socket; isReplaced drops callbacks from any other socket. cancel and close
     * set it to null, which keeps reConnect idle until connect is called again.
     */
    private WebSocket mWebSocket;
    private String mWebSocketUrl;
    private int mPingInterval = PING_DEFAULT_INTERVAL;

    private final Map<String, List<MessageListener>> mMessageListeners = new HashMap<>();
    /**
     * Registered only after a ConnectException while no network was connected, and removed on open
     * or close. On API 23 and above it waits for a validated network; below that, any connected
     * state triggers reConnect.
     */
    private final NetworkStateTracker.StateListener<NetworkStateTracker.NetworkState> mNetworkStateListener = (NetworkStateTracker.NetworkState state) -> {
        if (state == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (state.isConnected() && state.isValidated()) {
                reConnect();
            }
        } else {
            if (state.isConnected()) {
                reConnect();
            }
        }
    };

    private WebSocketManager() {
        mHttpClient = new OkHttpClient.Builder().build();
        // The observer registration is posted to the main thread, where lifecycle observers are
        // added. Every process ON_START then tries reConnect.
        UiThreadUtils.runOnUiThread(() -> {
            LifecycleEventObserver lifecycleObserver = (owner, event) -> {
                if (event == Lifecycle.Event.ON_START) {
                    reConnect();
                }
            };
            ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        });
    }

    public static WebSocketManager sharedInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Listeners for a topic are kept in insertion order and duplicates are allowed, so adding the
     * same listener twice delivers each message twice.
     */
    public void addMessageListener(String topic, final MessageListener messageListener) {
        if (mMessageListeners.containsKey(topic)) {
            List<MessageListener> listeners = mMessageListeners.get(topic);
            if (listeners != null) {
                listeners.add(messageListener);
            }
        } else {
            // 初始化
            List<MessageListener> listeners = new ArrayList<>();
            listeners.add(messageListener);
            mMessageListeners.put(topic, listeners);
        }
    }

    /**
     * Aborts the socket without a close handshake and forgets it, so reConnect stays idle until
     * the next connect call.
     */
    public void cancel() {
        if (mWebSocket != null) {
            mWebSocket.cancel();
            mWebSocket = null;
        }
    }

    public void clearMessageListener() {
        mMessageListeners.clear();
    }

    public void close() {
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure status. The reference is dropped right away
            // while the closing handshake completes asynchronously.
            mWebSocket.close(1000, null);
            mWebSocket = null;
        }
    }

    public void connect(final Integer pingInterval, final String webSocketPath) {
        // The URL joins the SDK URL for a Resources key, API_ROLE_LOGIN, another Resources
        // constant and the caller's path, in that order.
        final String webSocketUrl = YHSDK.sharedInstance().getUrl(Resources.get(new byte[] {}, new byte[] {})) + API_ROLE_LOGIN + Resources.get(new byte[] {}, new byte[] {}) + webSocketPath;
        int pingIntervalInt = PING_DEFAULT_INTERVAL;
        if (pingInterval != null) {
            pingIntervalInt = pingInterval;
        }
        // Calling again with the same URL and interval while a socket exists does nothing; any
        // change tears the old socket down and starts afresh. For example, connect(null, p) after
        // connect(10, p) matches, because null becomes the default of 10.
        if (mWebSocket != null && Objects.equals(mWebSocketUrl, webSocketUrl) && Objects.equals(mPingInterval, pingIntervalInt)) {
            return;
        }
        mPingInterval = pingIntervalInt;
        mWebSocketUrl = webSocketUrl;
        cancel();
        // Cleared so that the private connect() is not blocked by a flag the previous attempt left
        // set.
        mIsConnecting.set(false);
        connect();
    }

    public void reConnect() {
        // Only a manager that currently holds a socket reconnects; after cancel or close this
        // returns at once.
        if (mWebSocket == null) {
            return;
        }
        // 或者 mWebSocket已死，OR WebSocket已断开
        if (!isConnected()) {
            // connect() still returns early while an attempt is pending, so triggers that arrive
            // during that time do not start another.
            connect();
        }
    }

    public void removeMessageListener(String topic, final MessageListener messageListener) {
        if (mMessageListeners.containsKey(topic)) {
            // A null listener removes the whole topic; otherwise only the first matching entry is
            // removed.
            if (messageListener == null) {
                mMessageListeners.remove(topic);
            } else {
                List<MessageListener> listeners = mMessageListeners.get(topic);
                if (listeners != null) {
                    listeners.remove(messageListener);
                }
            }
        }
    }

    public void sendMessage(final String message) {
        if (mWebSocket != null) {
            mWebSocket.send(message);
        }
    }

    public void sendMessage(final byte[] message) {
        if (mWebSocket != null) {
            mWebSocket.send(ByteString.of(message, 0, message.length));
        }
    }

    private void addYHHeaders(final Request.Builder builder) {
        builder.addHeader(Resources.get(new byte[] {}, new byte[] {}), YHSDK.sharedInstance().getAppId());
        builder.addHeader(Resources.get(new byte[] {}, new byte[] {}), DeviceInfoStore.getRealDeviceId());
    }

    private void connect() {
        if (mWebSocketUrl == null) {
            return;
        }
        if (mIsConnecting.get()) {
            return;
        }

        Request.Builder builder = new Request.Builder().url(mWebSocketUrl);
        addYHHeaders(builder);
        Request request = builder.build();
        // Each attempt derives a client from the shared one with this ping interval; newBuilder
        // shares the original client's connection pool and dispatcher.
        mWebSocket = mHttpClient.newBuilder().pingInterval(mPingInterval, TimeUnit.SECONDS).build()
                .newWebSocket(request, mWebSocketListener);
        mIsConnecting.set(true);
    }

    private void dispatchMessage(String message) {
        try {
            JSONObject jsonObj = new JSONObject(message);
            // Missing fields do not throw; only malformed JSON is caught below. Listeners receive
            // the type, the data as a string and the whole parsed object.
            String messageType = jsonObj.optString(Resources.get(new byte[] {}, new byte[] {}));
            String messageData = jsonObj.optString(Resources.get(new byte[] {}, new byte[] {}));
            if (mMessageListeners.containsKey(messageType)) {
                List<MessageListener> listeners = mMessageListeners.get(messageType);
                if (listeners != null) {
                    // Called on OkHttp's WebSocket reader thread, in registration order.
                    for (MessageListener listener : listeners) {
                        if (listener != null) {
                            listener.onMessage(messageType, messageData, jsonObj);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private final WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (isReplaced(webSocket)) {
                return;
            }
            super.onClosed(webSocket, code, reason);
            CoreLogUtils.Log.i(Resources.get(new byte[] {}, new byte[] {}), getExtraMessage(
                    webSocket,
                    code,
                    reason,
                    null
            ));
            mIsConnected.set(false);
            // Removing the network listener here means connectivity changes do not revive a socket
            // that has closed.
            NetworkStateTracker.sharedInstance().removeListener(mNetworkStateListener);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            if (isReplaced(webSocket)) {
                return;
            }
            super.onClosing(webSocket, code, reason);
            CoreLogUtils.Log.i(Resources.get(new byte[] {}, new byte[] {}), getExtraMessage(
                    webSocket,
                    code,
                    reason,
                    null
            ));
            // onClosing clears only the connected flag; onClosed handles the network listener.
            mIsConnected.set(false);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (isReplaced(webSocket)) {
                return;
            }
            super.onFailure(webSocket, t, response);
            CoreLogUtils.Log.i(Resources.get(new byte[] {}, new byte[] {}), getExtraMessage(
                    webSocket,
                    null,
                    null,
                    t.toString()
            ));
            // Clearing the connecting flag lets the next reConnect or foreground start try again.
            mIsConnecting.set(false);
            mIsConnected.set(false);
            // open failed
            if ((t instanceof ConnectException) && !isNetWorkConnected()) {
                NetworkStateTracker.sharedInstance().addListener(mNetworkStateListener);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (isReplaced(webSocket)) {
                return;
            }
            super.onMessage(webSocket, text);
            CoreLogUtils.Log.d(Resources.get(new byte[] {}, new byte[] {}), text);
            dispatchMessage(text);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (isReplaced(webSocket)) {
                return;
            }
            super.onOpen(webSocket, response);
            CoreLogUtils.Log.i(Resources.get(new byte[] {}, new byte[] {}), getExtraMessage(
                    webSocket,
                    null,
                    null,
                    null
            ));
            mIsConnecting.set(false);
            mIsConnected.set(true);
            NetworkStateTracker.sharedInstance().removeListener(mNetworkStateListener);
        }

        // A socket that connect() has replaced by a newer one no longer changes the state or delivers messages.
        private boolean isReplaced(WebSocket webSocket) {
            // When mWebSocket is null, after cancel or close, no socket counts as replaced, so
            // late callbacks from the dropped socket still update the flags.
            return mWebSocket != null && webSocket != mWebSocket;
        }

        // Null code, reason or throwable are stored as null values. If reading the request URL
        // fails, that key is simply left out.
        private Map<String, Object> getExtraMessage(WebSocket webSocket, Integer code, String reason, String throwable) {
            Map<String, Object> map = new HashMap<>();
            map.put(Resources.get(new byte[] {}, new byte[] {}), code);
            map.put(Resources.get(new byte[] {}, new byte[] {}), reason);
            map.put(Resources.get(new byte[] {}, new byte[] {}), throwable);
            if (webSocket != null) {
                try {
                    map.put(Resources.get(new byte[] {}, new byte[] {}), webSocket.request().url().toString());
                } catch (Throwable e) {
                    // ignore
                }
            }
            return map;
        }
    };

    private boolean isConnected() {
        return mIsConnected.get();
    }

    private boolean isNetWorkConnected() {
        Context context = YHSDK.sharedInstance().getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Resources.get(new byte[] {}, new byte[] {}));
        if (manager != null) {
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo item : info) {
                    if (item.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public interface MessageListener {
        void onMessage(String messageType, String messageData, JSONObject jsonObj);
    }

    /**
     * The holder defers creating the singleton, and with it the OkHttp client and the lifecycle
     * observer, until sharedInstance is first called. Class initialization guarantees it is
     * created once.
     */
    private static final class InstanceHolder {
        static final WebSocketManager sInstance = new WebSocketManager();
    }

}
