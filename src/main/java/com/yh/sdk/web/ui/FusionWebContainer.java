package com.yh.sdk.web.ui;

import android.app.Activity;

import com.yh.sdk.web.container.FusionWebView;
import com.yh.sdk.web.offline.OfflineFusionWebView;
import com.yh.sdk.web.offline.WebOfflineManager;

import java.lang.ref.WeakReference;

/**
 * The open web page that Unity's calls reach, and the web view that a page is shown in.
 */
public class FusionWebContainer {

    /** What Unity can do with the open page. */
    public interface IFusionWeb {
        void setMargin(int top, int left, int bottom, int right);

        void setNavigationBarDisplay(String display);

        void setPageOrientation(String orientation);

        void setCloseCallback(Runnable callback);

        void sendMessage2Web(String methodName, String message);

        void reload();

        void finish();

        void destroy();

        void stopLoading();

        void goBack();

        void goForward();

        boolean canGoBack();

        boolean canGoForward();
    }

    private static WeakReference<IFusionWeb> container = new WeakReference<>(null);

    /** The open page, or null when none is. */
    public static IFusionWeb getInstance() {
        return container.get();
    }

    public static void bindFusionWebContainer(IFusionWeb web) {
        container = new WeakReference<>(web);
    }

    public static void unbindFusionWebContainer() {
        container = new WeakReference<>(null);
    }

    /** A web view that loads from offline packages while they are enabled, else a plain one. */
    public static FusionWebView providerFusionWebView(Activity activity) {
        return WebOfflineManager.sharedInstance().isEnabled() ? new OfflineFusionWebView(activity) : new FusionWebView(activity);
    }
}
