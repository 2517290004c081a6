package com.yh.sdk.core.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's and the game activity's lifecycle, as LifecycleOwner hands it on to the modules.
 */
public interface ILifecycle {

    void onAppPause();

    void onAppResume();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    /** Does nothing at every step: override only the steps needed. */
    class EmptyLifecycle implements ILifecycle {
        @Override
        public void onAppPause() {
        }

        @Override
        public void onAppResume() {
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onNewIntent(Intent intent) {
        }
    }
}
