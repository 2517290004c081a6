/*
 * Shows a vertical list of debug key/value pairs, or closes at once when DebugManager reports
 * debugging as disabled. onCreate inflates a layout looked up by name, then loadDebugInfo writes
 * app, device and version entries into the shared CommonCoreData debug-parameter map and copies
 * every entry of that map into debugInfoList, which the RecyclerView adapter displays. Each method
 * first offers its call to PatchProxy.proxy and runs its own body only when that returns null.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.debug;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.v7.widget.LinearLayoutManager;
import jaldalix.android.support.v7.widget.RecyclerView;
import jaldalix.common.host.DebugManager;
import jaldalix.common.host.DebugInfoAdapter;
import jaldalix.common.host.DebugInfoItem;

import java.util.ArrayList;
import java.util.Map;

public class DebugInfoActivity extends Activity {

    /**
     * Read by every PatchProxy.proxy call in this class; a non-null result from such a call
     * replaces the method's own work.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled once by loadDebugInfo and handed by reference to the adapter.
     */
    private ArrayList<DebugInfoItem> debugInfoList = new ArrayList();
    private RecyclerView recyclerView;
    private DebugInfoAdapter debugInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "15e229c7ab281df9ddbcb1d381b7d740") == null) {
            super.onCreate(savedInstanceState);
            if (!DebugManager.getInstance().enabled) {
                // finish() only asks the system to close the screen, so the setup below is skipped
                // here when debugging is off.
                finish();
                return;
            }
            // Layout and view ids are resolved by name at runtime, so renaming a resource means
            // changing these strings.
            setContentView(DynamicR.getResId("jaldalix_activity_debug_info", "layout"));
            recyclerView = (RecyclerView) findViewById(DynamicR.getResId("rv_debug_info", "id"));
            // The list is filled before the adapter is created, so the first layout already shows
            // every entry without any change notification.
            loadDebugInfo();
            debugInfoAdapter = new DebugInfoAdapter(debugInfoList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(debugInfoAdapter);
        }
    }

    /**
     * 获取debug info
     */
    private void loadDebugInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c901a9611c4ccbe3a3f5d8b1b51b9639") == null) {
            AppLogDelegate appLogDelegate = ServiceManager.getService(HostService.class).getAppLogDelegate();
            // Entries go into the shared CommonCoreData map, and the loop below lists the whole
            // map, so parameters other code added earlier also appear.
            CommonCoreData.getInstance().addDebugInfoParam("app_id", CommonCoreData.getInstance().getConfig().appId);
            CommonCoreData.getInstance().addDebugInfoParam("bddid", appLogDelegate.getDid());
            // Concatenating with the empty string turns the long hash of the device id into its
            // decimal text.
            CommonCoreData.getInstance().addDebugInfoParam("hash_bddid", "" + HashUtil.longHashCode(appLogDelegate.getDid()));
            CommonCoreData.getInstance().addDebugInfoParam("apk_version", getAppVersion());
            // Only the first element of the host version pair is shown, cast to String.
            CommonCoreData.getInstance().addDebugInfoParam("sdk_version", (String) CommonCoreData.getInstance().getHostVersion().first);
            CommonCoreData.getInstance().addDebugInfoParam("plugin_version", CommonCoreData.getInstance().getAllPluginVersion().toString());
            CommonCoreData.getInstance().addDebugInfoParam("channel", "bsdk");
            CommonCoreData.getInstance().addDebugInfoParam("hostabi", Build.CPU_ABI);
            // Rows appear in the map's own iteration order.
            for (Map.Entry<String, String> entry : CommonCoreData.getInstance().getDebugInfoParams().entrySet()) {
                debugInfoList.add(new DebugInfoItem(entry.getKey(), entry.getValue()));
            }
        }

    }

    /**
     * 获取宿主app版本号_versionCode
     */
    private String getAppVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "302ce97481b22a6653ea5c4b3c652685");
        if (proxy != null) {
            return (String) proxy.result;
        }
        String versionNum = "";
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            // Joins name and code, e.g. versionName 2.1.0 with versionCode 210 gives 2.1.0_210.
            versionNum = packageInfo.versionName + "_" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the empty string is returned.
            e.printStackTrace();
        }
        return versionNum;
    }
}
