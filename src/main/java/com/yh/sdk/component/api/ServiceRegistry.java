/*
 * Holds the process-wide table from service type to name to instance callable, and fills it with
 * the built-in module, JS bridge, account, attribution, payment, sharing and data source
 * implementations when the class is first initialized. register picks a singleton or a
 * fresh-instance callable by the SingletonInstance annotation on the implementation. Since
 * ServiceManager.register goes through this class, the static block runs before any outside
 * registration, and an outside registration with the same service and name replaces the built-in
 * entry.
 */
package com.yh.sdk.component.api;

import com.yh.sdk.account.AccountModule;
import com.yh.sdk.account.official.OfficialAccountService;
import com.yh.sdk.account.js.AccountJSModule;
import com.yh.sdk.aggaccount.core.AggAccountModule;
import com.yh.sdk.aggaccount.core.BaseAggAccountService;
import com.yh.sdk.analytics.AnalyticsModule;
import com.yh.sdk.analytics.jsb.AnalyticsJSModule;
import com.yh.sdk.analytics.spi.AnalyticsServiceImpl;
import com.yh.sdk.attribution.AttributionModule;
import com.yh.sdk.attribution.core.BaseAttributionService;
import com.yh.sdk.attribution.gdt.GdtAttribution;
import com.yh.sdk.attribution.kwai.KwaiAttribution;
import com.yh.sdk.attribution.reyun.ReyunAttribution;
import com.yh.sdk.attribution.toutiao.ToutiaoAttribution;
import com.yh.sdk.component.IComponentModule;
import com.yh.sdk.component.api.annon.SingletonInstance;
import com.yh.sdk.component.InAppDataRegistry;
import com.yh.sdk.core.core.cfc.CloudConfigRegistry;
import com.yh.sdk.core.core.cfc.HookCloudDataRegistry;
import com.yh.sdk.core.core.channel.ChannelUnionServiceImpl;
import com.yh.sdk.core.core.jsb.PlatformJSModule;
import com.yh.sdk.core.spi.IAnalyticsService;
import com.yh.sdk.core.spi.IChannelUnionService;
import com.yh.sdk.core.spi.IWebViewService;
import com.yh.sdk.core.spi.jsbridge.BaseJSModule;
import com.yh.sdk.pay.alipay.AliPay;
import com.yh.sdk.pay.core.BasePayService;
import com.yh.sdk.pay.qpay.QPay;
import com.yh.sdk.pay.wechat.WechatPay;
import com.yh.sdk.share.wechat.mini.spi.BaseShareService;
import com.yh.sdk.share.wechat.mini.wx.WechatShare;
import com.yh.sdk.web.WebViewModule;
import com.yh.sdk.web.jsb.WebViewJSModule;
import com.yh.sdk.web.spi.WebServiceImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ServiceRegistry {

    /**
     * Both map levels are concurrent, so registration and lookup may run on different threads; the
     * inner key is the name, with "" for the default.
     */
    private static final Map<Class<?>, Map<String, InsCallable<?>>> sRegistry = new ConcurrentHashMap<>();

    static {
        register(IComponentModule.class, AnalyticsModule.class, "YHAnalytics");
        // The empty name makes this the implementation ServiceManager.get(service) returns.
        register(IAnalyticsService.class, AnalyticsServiceImpl.class, "");
        register(BaseJSModule.class, AnalyticsJSModule.class, "Analytics");

        // share
        register(BaseShareService.class, WechatShare.class, "WeChat");

        // YHWebView
        register(IComponentModule.class, WebViewModule.class, "YHWebView");

        register(BaseJSModule.class, WebViewJSModule.class, "WebView");
        register(IWebViewService.class, WebServiceImpl.class, "");

        // account
        register(IComponentModule.class, AccountModule.class, "YHAccount");
        register(BaseAggAccountService.class, OfficialAccountService.class, "official");
        register(BaseJSModule.class, AccountJSModule.class, "Account");

        // aggAccount
        register(IComponentModule.class, AggAccountModule.class, "YHAggAccount");

        // attribution
        register(BaseAttributionService.class, GdtAttribution.class, "gdt");
        register(BaseAttributionService.class, KwaiAttribution.class, "kwai");
        register(BaseAttributionService.class, ReyunAttribution.class, "reyun");
        register(BaseAttributionService.class, ToutiaoAttribution.class, "toutiao");
        register(IComponentModule.class, AttributionModule.class, "YHAttribution");

        // pay
        register(BasePayService.class, WechatPay.class, "wechat_app");
        register(BasePayService.class, AliPay.class, "alipay_app");
        register(BasePayService.class, QPay.class, "qpay");

        // data
        register(IDataRegistry.class, CloudConfigRegistry.class, DataSourceName.CLOUD_NAME);
        register(IDataRegistry.class, HookCloudDataRegistry.class, "HookCloud");
        register(IChannelUnionService.class, ChannelUnionServiceImpl.class, "");
        register(BaseJSModule.class, PlatformJSModule.class, "Platform");

        register(IDataRegistry.class, InAppDataRegistry.class, DataSourceName.INAPP_NAME);
    }

    /**
     * Never instantiated; every member is static.
     */
    private ServiceRegistry() {
    }

    static <S> void register(Class<S> service, Class<? extends S> impl, String name) {
        // computeIfAbsent creates the per-service map atomically, so concurrent first
        // registrations for one service share one map.
        Map<String, InsCallable<?>> set = getRegistry().computeIfAbsent(service, k -> new ConcurrentHashMap<>());
        name = name == null ? "" : name;
        // A later put under the same name replaces the earlier callable, along with any singleton
        // instance it held.
        if (impl.getAnnotation(SingletonInstance.class) != null) {
            set.put(name, new SingletonCallable<>(impl, name));
        } else {
            set.put(name, new NewInsCallable<>(impl, name));
        }
    }

    /**
     * Returns the live map, not a copy; ServiceManager reads it directly.
     */
    static Map<Class<?>, Map<String, InsCallable<?>>> getRegistry() {
        return sRegistry;
    }
}
