/*
 * Collects the OAID from three sources (OaidAdapter, the v1 DeviceID callback and the v2
 * IdentifierManager) and reports them together as one analytics event. Each source is wrapped in
 * an Observable with a shared retry policy, and a final failure turns into an empty result, so a
 * failing source still gives zip an item. startCheck waits five seconds, continues only when the
 * cloud switch reads Boolean.TRUE, then zips the three sources and hands the result to the
 * analytics service.
 */
package com.yh.sdk.core.util;

import android.content.Context;

import com.yh.sdk.common.adapter.OaidAdapter;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.exception.CodeException;
import com.yh.sdk.common.opoaid.v1.DeviceID;
import com.yh.sdk.common.opoaid.v1.ISupplierGet;
import com.yh.sdk.common.opoaid.v2.IdentifierManager;
import com.yh.sdk.common.opoaid.v2.functions.Consumer;
import com.yh.sdk.common.opoaid.v2.model.IdentifierResult;
import com.yh.sdk.component.Component;
import com.yh.sdk.component.api.DataManager;
import com.yh.sdk.component.api.DataSource;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.component.api.TypeKey;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.spi.IAnalyticsService;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Triple;

class OaidChecker {

    private static final String KEY_OAID_SWITCH_CONFIG = Resources.get(new byte[]{}, new byte[]{});
    private static final String EVENT_OAID_CHECKE = Resources.get(new byte[]{}, new byte[]{});

    /**
     * Captured once at construction and passed to the OaidAdapter and v1 lookups.
     */
    private final Context context = Component.getApplication();

    /**
     * 观测OaidAdapter获取OAID的接口调用情况
     *
     * @return Observable String
     */
    private Observable<String> getMsaOaid() {
        // Observable.create reruns the adapter call on each subscription, so every retry issues a
        // new request. Success emits the OAID and completes; failure becomes an error the retry
        // policy sees, and the final error turns into an empty string.
        return withRetryPolicy(Observable.<String>create(emitter -> {
            new OaidAdapter().getOaid(context, new InnerCallback<String>() {

                @Override
                public void onFailure(int code, String errorMsg) {
                    CoreLogUtils.Log.i(Resources.get(new byte[]{}, new byte[]{}), Resources.get(new byte[]{}, new byte[]{}) + code + Resources.get(new byte[]{}, new byte[]{}) + errorMsg);
                    //这里处理 RxJava异常信息
                    emitter.onError(new CodeException(code, errorMsg));
                }

                @Override
                public void onSuccess(String oaid) {
                    emitter.onNext(oaid);
                    emitter.onComplete();
                }
            });
        })).onErrorReturn(err -> "");
    }

    /**
     * 观测v1接口获取OAID的调用情况
     *
     * @return Observable OpenOaidResult
     */
    private Observable<OpenOaidResult> getOpOaidV1() {
        // Follows the same pattern as getMsaOaid, but the supplier name travels with the OAID, and
        // a final failure becomes a result with both fields empty.
        return withRetryPolicy(Observable.<OpenOaidResult>create(emitter -> {
            DeviceID.getOAID(context, new ISupplierGet() {
                @Override
                public void onOAIDGetComplete(String supplierName, String oaid) {
                    emitter.onNext(new OpenOaidResult(supplierName, oaid));
                    emitter.onComplete();
                }

                @Override
                public void onOAIDGetError(String supplierName, Exception exception) {
                    CoreLogUtils.Log.i(Resources.get(new byte[]{}, new byte[]{}), exception.toString());
                    //这里处理 RxJava异常信息
                    emitter.onError(exception);
                }
            });
        })).onErrorReturn(err -> new OpenOaidResult("", ""));
    }

    private Observable<OpenOaidResult> getOpOaidV2() {
        return withRetryPolicy(Observable.<OpenOaidResult>create(emitter -> {
            IdentifierManager.build().enableExperimental(true).subscribe(new Consumer() {
                @Override
                public void onSuccess(IdentifierResult result) {
                    emitter.onNext(new OpenOaidResult(result.getSupplierName(), result.getOaid()));
                    emitter.onComplete();
                }

                @Override
                public void onError(String message, Throwable cause) {
                    CoreLogUtils.Log.i(Resources.get(new byte[]{}, new byte[]{}), Resources.get(new byte[]{}, new byte[]{}) + message + (cause != null ? Resources.get(new byte[]{}, new byte[]{}) + cause : ""));
                    //这里处理 RxJava异常信息
                    emitter.onError(cause);
                }
            });
        })).onErrorReturn(err -> new OpenOaidResult("", ""));
    }

    /**
     * 拓展重试策略：
     * 首次超时为5秒，不管是超时还是其他异常，立即重试一次，第二次超时为10秒；若还失败则终止重试
     *
     * @param service 待执行的 Observable
     * @param <T>     数据实体类型
     * @return 带重试策略的 Observable
     */
    private <T> Observable<T> withRetryPolicy(final Observable<T> service) {
        // The outer defer gives each subscription its own counter, so separate subscribers of the
        // returned Observable never share retry state.
        return Observable.defer(() -> {
            AtomicInteger counter = new AtomicInteger(0);
            return Observable.defer(() -> {
                        // counter is 0 on the first attempt and 1 on the retry, which gives
                        // timeouts of (0+1)*5 = 5 and (1+1)*5 = 10 seconds; the inner defer
                        // recomputes this on each resubscription.
                        long timeoutInSeconds = (counter.get() + 1) * 5L;
                        return service.timeout(timeoutInSeconds, TimeUnit.SECONDS);
                    })
                    .retryWhen(errs -> errs.flatMap(err -> {
                        // The first error, timeout or otherwise, bumps counter to 1 and
                        // resubscribes at once through a zero-delay timer. The second bumps it to
                        // 2 and passes the error on, so at most two attempts run.
                        if (counter.incrementAndGet() > 1) {
                            return Observable.error(err);
                        } else {
                            //立即重试
                            return Observable.timer(0, TimeUnit.MILLISECONDS);
                        }
                    }));
        });
    }

    /**
     * 开始检测
     */
    void startCheck() {
        //延迟5秒上报一次，错开上报时间
        Observable.timer(5, TimeUnit.SECONDS)
                //先确认开关打开，可以上报
                .filter(aLong -> Boolean.TRUE.equals(DataManager.getString(TypeKey.of(KEY_OAID_SWITCH_CONFIG, Boolean.class), DataSource.CLOUD)))
                .flatMap(aLong -> Observable.zip(
                        getMsaOaid(), getOpOaidV1(), getOpOaidV2(), Triple::new)
                )
                .subscribe(triple -> {
                    //订阅消费
                    IAnalyticsService analyticsService = ServiceManager.get(IAnalyticsService.class);
                    // Without a registered analytics service the results are dropped; otherwise
                    // the adapter OAID and the v1 and v2 OAID and supplier names go into a map
                    // keyed by resolved strings.
                    if (analyticsService != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put(Resources.get(new byte[]{}, new byte[]{}), triple.component1());
                        params.put(Resources.get(new byte[]{}, new byte[]{}), triple.component2().oaid);
                        params.put(Resources.get(new byte[]{}, new byte[]{}), triple.component2().supplierName);
                        params.put(Resources.get(new byte[]{}, new byte[]{}), triple.component3().oaid);
                        params.put(Resources.get(new byte[]{}, new byte[]{}), triple.component3().supplierName);
                        // Errors anywhere in the chain reach the empty error consumer below and
                        // are discarded, so a failed check reports nothing.
                        analyticsService.trackImmediately(EVENT_OAID_CHECKE, params, 2);
                    }
                }, Functions.emptyConsumer());
    }

    /**
     * Immutable pair of supplier name and OAID from the v1 or v2 lookup; the fallback instance has
     * both fields empty.
     */
    private static class OpenOaidResult {

        private final String supplierName;
        private final String oaid;

        public OpenOaidResult(String supplierName, String oaid) {
            this.supplierName = supplierName;
            this.oaid = oaid;
        }

        @Override
        public String toString() {
            return Resources.get(new byte[]{}, new byte[]{}) + supplierName + "'" + Resources.get(new byte[]{}, new byte[]{}) + oaid + "'}";
        }
    }
}
