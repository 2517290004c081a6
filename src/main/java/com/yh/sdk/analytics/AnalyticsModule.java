/*
 * Analytics component module, registered as a singleton service under the name YHAnalytics. At
 * application creation it counts launches in preferences and sends the startup events. On attach
 * it registers a lifecycle that logs resume and pause and forwards them to AnalyticsSDK, where
 * pause flushes pending events. Detach unregisters the same lifecycle object.
 */
package com.yh.sdk.analytics;

import com.yh.sdk.analytics.util.LoggerSpUtils;
import com.yh.sdk.component.IComponentModule;
import com.yh.sdk.component.api.annon.ServiceAnno;
import com.yh.sdk.component.api.annon.SingletonInstance;
import com.yh.sdk.core.core.ILifecycle;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.util.DeviceInfoStore;

@ServiceAnno(
    value = IComponentModule.class,
    name = "YHAnalytics"
)
@SingletonInstance
public class AnalyticsModule extends IComponentModule {

  /**
   * Kept so that detachApplication can unregister the same instance that attachApplication
   * registered.
   */
  private ILifecycle lifecycle;

  @Override
  protected void onApplicationCreate() {
    // The launch count is read, incremented and saved on every application creation. On a fresh
    // install it reads 0 and stores 1, which triggers app_activate once.
    int startNum = LoggerSpUtils.getInt("yh_start_num", 0);
    startNum++;
    LoggerSpUtils.putInt("yh_start_num", startNum);

    YHAnalytics.track("app_start", 2);

    if (startNum == 1) {
      YHAnalytics.track("app_activate", 0);
    }

    // 同意隐私政策后才上报完整预设属性
    if (DeviceInfoStore.getPrivacyPolicyState()) {
      YHAnalytics.track("sdk_log_preset", 2);
    } else {
      // Without consent now, the full-preset event is postponed until the listener reports
      // consent; a report of refusal sends nothing.
      DeviceInfoStore.addPrivacyChangeListener(privacyAgreed -> {
        if (privacyAgreed) {
          YHAnalytics.track("sdk_log_preset", 2);
        }
      });
    }
    YHAnalytics.track("sdk_init", 0);
  }

  @Override
  protected void attachApplication() {
    lifecycle = new ILifecycle.EmptyLifecycle() {
      @Override
      public void onAppResume() {
        super.onAppResume();
        YHAnalytics.track("app_resume", (String) null, 0);
        AnalyticsSDK.sharedInstance().onResume();
      }

      @Override
      public void onAppPause() {
        super.onAppPause();
        YHAnalytics.track("app_pause", (String) null, 0);
        AnalyticsSDK.sharedInstance().onPause();
      }
    };
    YHSDK.sharedInstance().registerLifecycle(lifecycle);
  }

  @Override
  protected void detachApplication() {
    YHSDK.sharedInstance().unRegisterLifecycle(lifecycle);
  }
}
