/*
 * Keeps a single shared snapshot of internet connectivity and pushes changes to registered
 * listeners. The listener set drives the lifecycle. The first addListener takes a snapshot and
 * starts tracking, through a default-network callback on API 24 and above or a broadcast receiver
 * below it. Removing the last listener stops tracking. Each platform event rebuilds a full
 * NetworkState with getActiveNetworkState, and setState notifies listeners only when the new state
 * differs by equals. mLock guards the listener set and mCurrentState.
 */
package com.yh.sdk.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.yh.sdk.common.Resources;
import com.yh.sdk.component.Component;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks the current internet connectivity state.
 * Class is singleton. Use {@link NetworkStateTracker#sharedInstance()} to get the instance.
 */
public class NetworkStateTracker {
    /**
     * Last state seen. It is null until the first listener is added, and is set under mLock by
     * addListener and setState.
     */
    NetworkState mCurrentState;

    public static NetworkStateTracker sharedInstance() {
        return Holder.INSTANCE;
    }

    private final Object mLock = new Object();
    protected final Context mAppContext;
    private final ConnectivityManager mConnectivityManager;
    private NetworkStateCallback mNetworkCallback;
    /**
     * The constructor's API check creates exactly one of these two. startTracking and stopTracking
     * repeat the same check, so they use the one that exists.
     */
    private NetworkStateBroadcastReceiver mBroadcastReceiver;

    /**
     * Insertion order sets the notification order, and adding a listener that is already present
     * is a no-op.
     */
    private final Set<StateListener<NetworkState>> mListeners =
            new LinkedHashSet<>();

    public interface StateListener<T> {
        public void onStateChanged(T newState);
    }

    private NetworkStateTracker(Context context) {
        // Keeps the application context so the singleton does not hold on to whatever Context was
        // passed in.
        mAppContext = context.getApplicationContext();
        mConnectivityManager = (ConnectivityManager) mAppContext.getSystemService(Resources.get(
                new byte[]{},
                new byte[]{}));

        // Use NetworkCallback for >= 7.0, and BroadcastReceiver for < 7.0
        if (isNetworkCallbackSupported()) {
            mNetworkCallback = new NetworkStateCallback();
        } else {
            mBroadcastReceiver = new NetworkStateBroadcastReceiver();
        }
    }

    /**
     * Calls {@link StateListener#onStateChanged(Object)} with the current state whenever a
     * listener not yet in the set is added. Tracking starts with the first listener.
     *
     * @param listener Listener to add.
     */
    public void addListener(StateListener<NetworkState> listener) {
        synchronized (mLock) {
            // Set.add returns false for a listener already present, so a repeated add neither
            // re-notifies nor re-registers.
            if (mListeners.add(listener)) {
                if (mListeners.size() == 1) {
                    // a new listener is added and it is first, register the network callbacks
                    mCurrentState = getInitialState();
                    // The snapshot is taken before registering, so later events are compared with
                    // it in setState, and only real changes reach listeners.
                    startTracking();
                }
                // Each newly added listener gets the current state at once, on the caller's
                // thread, while mLock is held.
                listener.onStateChanged(mCurrentState);
            }
        }
    }

    /**
     * Remove listener from set of listeners.
     *
     * @param listener Listener to remove.
     */
    public void removeListener(StateListener<NetworkState> listener) {
        synchronized (mLock) {
            if (mListeners.remove(listener)) {
                // Removing the last listener unregisters. A later first listener takes a fresh
                // snapshot and registers again.
                if (mListeners.isEmpty()) {
                    stopTracking();
                }
            }
        }
    }

    public NetworkState getInitialState() {
        return getActiveNetworkState();
    }

    public void startTracking() {
        if (isNetworkCallbackSupported()) {
            try {
                // Registration errors are swallowed, so tracking may not run; listeners then see
                // only the initial snapshot.
                mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback);
            } catch (IllegalArgumentException | SecurityException e) {
                // Registration failures are ignored.
            }
        } else {
            // The filter's action string from Resources.get is the same one onReceive checks.
            mAppContext.registerReceiver(
                    mBroadcastReceiver,
                    new IntentFilter(
                            Resources.get(
                                    new byte[]{},
                                    new byte[]{}))
            );
        }
    }

    public void stopTracking() {
        if (isNetworkCallbackSupported()) {
            try {
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            } catch (IllegalArgumentException | SecurityException e) {
                // Unregistration failures are ignored.
            }
        } else {
            mAppContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private static boolean isNetworkCallbackSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /* package */
    NetworkState getActiveNetworkState() {
        NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network, isConnected and isNotRoaming are both false. isValidated and
        // isMetered are read separately from ConnectivityManager.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        boolean isValidated = isActiveNetworkValidated();
        boolean isMetered = isActiveNetworkMetered(mConnectivityManager);
        boolean isNotRoaming = activeNetworkInfo != null && !activeNetworkInfo.isRoaming();

        return new NetworkState(isConnected, isValidated, isMetered, isNotRoaming);
    }

    public static boolean isActiveNetworkMetered(ConnectivityManager connectivityManager) {
        return connectivityManager.isActiveNetworkMetered();
    }

    private boolean isActiveNetworkValidated() {
        // getActiveNetwork() needs API 23, so older devices report not validated. Null
        // capabilities also count as not validated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        final Network activeNetwork = mConnectivityManager.getActiveNetwork();
        final NetworkCapabilities actNw =
                mConnectivityManager.getNetworkCapabilities(activeNetwork);

        return actNw != null && actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * Immutable snapshot of four flags. Equality compares all four, which setState uses to
     * suppress repeated notifications.
     */
    public static class NetworkState {
        private final boolean mIsConnected;
        private final boolean mIsValidated;
        private final boolean mIsMetered;
        private final boolean mIsNotRoaming;

        public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered,
                            boolean isNotRoaming) {
            mIsConnected = isConnected;
            mIsValidated = isValidated;
            mIsMetered = isMetered;
            mIsNotRoaming = isNotRoaming;
        }

        public boolean isConnected() {
            return mIsConnected;
        }

        public boolean isValidated() {
            return mIsValidated;
        }

        public boolean isMetered() {
            return mIsMetered;
        }

        public boolean isNotRoaming() {
            return mIsNotRoaming;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof NetworkState)) {
                return false;
            }

            NetworkState state = (NetworkState) obj;
            return mIsConnected == state.mIsConnected && mIsValidated == state.mIsValidated
                    && mIsMetered == state.mIsMetered && mIsNotRoaming == state.mIsNotRoaming;
        }

        @Override
        public int hashCode() {
            int code = 0;
            // Each flag adds its own power of 16, so the 16 possible states get 16 distinct codes.
            // For example, connected and metered gives 1 + 256 = 257.
            code += (mIsConnected) ? 1 : 0;
            code += (mIsValidated) ? 16 : 0;
            code += (mIsMetered) ? 256 : 0;
            code += (mIsNotRoaming) ? 4096 : 0;
            return code;
        }

        @Override
        public String toString() {
            return String.format(
                    Resources.get(
                            new byte[]{},
                            new byte[]{}),
                    mIsConnected,
                    mIsValidated,
                    mIsMetered,
                    mIsNotRoaming);
        }
    }

    private class NetworkStateBroadcastReceiver extends BroadcastReceiver {
        NetworkStateBroadcastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && intent.getAction() != null
                    && intent.getAction().equals(
                            Resources.get(
                                    new byte[]{},
                                    new byte[]{}))) {
                // The tracker uses nothing from the intent beyond its action and re-reads the
                // active network instead.
                setState(getActiveNetworkState());
            }
        }
    }

    private class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        NetworkStateCallback() {}

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            // Both callbacks ignore their arguments and rebuild the state from the active network,
            // leaving setState to decide whether anything changed.
            setState(getActiveNetworkState());
        }

        @Override
        public void onLost(Network network) {
            setState(getActiveNetworkState());
        }
    }

    public void setState(NetworkState state) {
        synchronized (mLock) {
            // The identity test covers two nulls or the same object; otherwise equals decides. An
            // equal state returns without notifying.
            if (mCurrentState == state
                    || (mCurrentState != null && mCurrentState.equals(state))) {
                return;
            }
            mCurrentState = state;
            // Listeners are called on a copy while mLock is held. Java monitors are reentrant, so
            // a listener can call addListener or removeListener on the same thread without
            // disturbing this loop.
            List<StateListener<NetworkState>> list =
                    new ArrayList<StateListener<NetworkState>>(mListeners);
            Iterator<StateListener<NetworkState>> iter = list.iterator();
            while (iter.hasNext()) {
                iter.next().onStateChanged(mCurrentState);
            }
        }
    }

    private static class Holder {
        /**
         * Created on the first sharedInstance() call, which needs Component.getApplication() to
         * return a Context by then.
         */
        private static final NetworkStateTracker INSTANCE =
                new NetworkStateTracker(Component.getApplication());
    }
}
