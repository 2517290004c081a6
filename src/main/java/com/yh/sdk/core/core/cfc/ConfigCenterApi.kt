/*
 * Fetches remote configuration per namespace and caches it in one MMKV store. getConfig and
 * getData read that store first and fall back to bundled in-app values from DataManager when
 * nothing usable is cached. updateConfigData chains the network steps: it requests a token, then
 * requests the namespace's config with merged super properties, and downloads the file at the
 * config's url only when that url differs from the cached one. It then writes the results to the
 * store and reports to the callback. superProperties is loaded lazily from the same store and
 * persisted on every assignment.
 */
package com.yh.sdk.core.core.cfc

import android.os.SystemClock
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import com.yh.sdk.common.callback.InnerCallback
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.callback.HttpObserver
import com.yh.sdk.common.net.wrapper.callback.RetryPredicate
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.param.RxHttpNoBodyParam
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.net.wrapper.parse.YHResponseParser
import com.yh.sdk.common.util.AppInfoUtils
import com.yh.sdk.common.util.DeviceUtils
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.core.Resources
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.core.spi.IAnalyticsService
import com.yh.sdk.core.util.CoreLogUtils
import com.yh.sdk.core.util.DeviceInfoStore
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.InputStreamReader
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import okhttp3.ResponseBody

object ConfigCenterApi {

    /**
     * Path of the token endpoint; getTokenApi resolves it against datasetAuthUrl.
     */
    private val API_AUTH = Resources.get(
        "",
        ""
    )
    /**
     * Path of the config endpoint; getConfigApi passes the namespace to RxHttp.get as an argument
     * alongside this path.
     */
    private val API_CONFIG = Resources.get(
        "",
        ""
    )
    /**
     * Id of the single MMKV instance that every read and write in this object opens.
     */
    private val MMKV_NAME = Resources.get(
        "",
        ""
    )
    /**
     * Prefixed to a namespace to form the key of the serialized ConfigBean that getConfig reads
     * and initLog removes.
     */
    private val KEY_CONFIG_DATA_PREFIX = Resources.get(
        "",
        ""
    )
    /**
     * Prefixed to a namespace to form the key of the downloaded text that getData reads and
     * initLog removes.
     */
    private val KEY_DATA_PREFIX = Resources.get(
        "",
        ""
    )
    /**
     * Key under which superProperties stores its JSON text.
     */
    private val KEY_SUPER_PROPERTIES = Resources.get(
        "",
        ""
    )

    /**
     * Base URL of the config request. getConfigApi reads it each time it builds a request, so a
     * new value affects only later calls.
     */
    @JvmStatic
    var datasetUrl: String? = null

    /**
     * Base URL of the token request. getTokenApi reads it each time, the same way as datasetUrl.
     */
    @JvmStatic
    var datasetAuthUrl: String? = null

    @JvmStatic
    @Suppress("SameParameterValue")
    fun getConfig(namespace: String): ConfigBean? {
        // A cached string is used only when it is neither null nor empty. Otherwise the in-app
        // string stored under the namespace plus a fixed suffix is used.
        val configDataStr: String? = MMKV.mmkvWithID(MMKV_NAME).decodeString(KEY_CONFIG_DATA_PREFIX + namespace)
            .takeUnless { it.isNullOrEmpty() }
            ?: DataManager.getString(Key.of(namespace + Resources.get(
                    "",
                    ""
                )), DataSource.INAPP)
        // The result may be null, for example when neither source holds a value; the session check
        // below guards against that.
        val configBean = GsonUtils.getObject(configDataStr, ConfigBean::class.java)
        // Success counts are scoped to a client session. A bean saved with count 3 under an
        // earlier session comes back with count 0 now. Only the returned object changes; the
        // stored JSON keeps 3.
        if (configBean?._clientSession != YHSDK.sharedInstance().getClientSession() && configBean != null) {
            configBean._successCount = 0
        }
        return configBean
    }

    @JvmStatic
    private fun getConfigApi(namespace: String, token: String?, superEvent: JsonObject?): RxHttpNoBodyParam {
        // This in-app value travels as a query parameter. The request's host comes from
        // datasetUrl, not from this value.
        val baseUrl = DataManager.getString(Key.of(Resources.get(
            "",
            ""
        )), DataSource.INAPP)
        // Builds a signed GET for the namespace that carries an OS-version header. The query adds
        // the token (null when the token step failed), the in-app value above and the serialized
        // superEvent.
        return RxHttp.get(API_CONFIG, namespace)
            .setBaseUrl(datasetUrl)
            .sign(Resources.get(
                "",
                ""
            ))
            .addHeader(Resources.get("", ""), DeviceUtils.getOsVersion())
            .addQuery(Resources.get("", ""), token)
            .addQuery(Resources.get("", ""), baseUrl)
            .addQuery(Resources.get("", ""), superEvent?.toString()).apply {
                // The client-IP header is added only while the stored privacy-policy state is
                // true.
                if (DeviceInfoStore.getPrivacyPolicyState()) {
                    this.addHeader(Resources.get("", ""), DeviceUtils.getClientIp())
                }
            }
    }

    @JvmStatic
    fun getData(namespace: String): String? {
        // Only a null cache entry triggers the fallback. Unlike getConfig, an empty cached string
        // is returned as it is.
        var data: String? = MMKV.mmkvWithID(MMKV_NAME).decodeString(KEY_DATA_PREFIX + namespace)
        if (data == null) {
            // The in-app asset for the namespace is read whole as UTF-8 text.
            val asset = DataManager.getAsset(Key.of(namespace), DataSource.INAPP)
            if (asset != null) {
                data = InputStreamReader(asset, Charsets.UTF_8).buffered().readText()
            }
        }
        // Null when neither the cache nor the asset has data for the namespace.
        return data
    }

    @JvmStatic
    private fun getTokenApi(): RxHttpNoBodyParam {
        // A signed GET with no extra headers or queries, resolved against datasetAuthUrl.
        return RxHttp.get(API_AUTH)
            .setBaseUrl(datasetAuthUrl)
            .sign(Resources.get(
                "",
                ""
            ))
    }

    @JvmStatic
    fun initLog() {
        // Runs only on an override install, so a fresh install keeps whatever the store holds.
        if (AppInfoUtils.isOverrideInstall()) {
            // 清除旧版接口文件;
            val mmkv = MMKV.mmkvWithID(MMKV_NAME)
            val clearKeys = arrayListOf(
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get("", ""),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                ),
                Resources.get(
                    "",
                    ""
                )
            )
            // Each listed name loses both entries: its cached config and its downloaded data.
            clearKeys.forEach {
                mmkv.removeValueForKey(KEY_CONFIG_DATA_PREFIX + it)
                mmkv.removeValueForKey(KEY_DATA_PREFIX + it)
            }
        }
        // 初始化配过的接口日志;
        val pathList = DataManager.getString(
            Key.of(
                Resources.get(
                    "",
                    ""
                )
            ), DataSource.INAPP
        )?.split(",")
        // Each comma-separated name is looked up as its own in-app key and parsed as JSON. A
        // repeated name keeps a single map entry. If the list string is absent, pathMap is null
        // and null is logged.
        val pathMap = pathList?.associateWith {
            GsonUtils.getObject(
                DataManager.getString(
                    Key.of(it), DataSource.INAPP
                ), JsonElement::class.java
            )
        }
        // Logs the name-to-JSON map; the third argument is passed through unchanged.
        CoreLogUtils.Log.i(Resources.get(
            "",
            ""
        ), pathMap, 2)
    }

    /**
     * Entry point of the refresh chain. Results reach the caller only through callBack, which
     * receives exactly one onSuccess or onFailure per call that gets past the namespace check.
     */
    @JvmStatic
    fun updateConfigData(namespace: String, superEvent: JsonObject?, callBack: InnerCallback<ConfigBean>) {
        // Two reserved namespaces are rejected before any tracking or network work.
        if (namespace == Resources.get(
                "",
                ""
            ) || namespace == Resources.get(
                "",
                ""
            )
        ) {
            // The failure code -1 is used only for this rejection; every other failure passes on
            // the HTTP layer's code.
            callBack.onFailure(-1, Resources.get(
                "",
                ""
            ))
            return
        }

        // Every duration tracked later (retries, success, failure) is measured from this point, so
        // it includes the token step.
        val startTime = SystemClock.elapsedRealtime()
        val analyticsService = ServiceManager.get(IAnalyticsService::class.java)
        // Read before the network work so the start event reports the config id and version held
        // until now.
        val oldConfigBean = getConfig(namespace)
        analyticsService?.track(Resources.get(
            "",
            ""
        ), mapOf(
            Resources.get(
                "",
                ""
            ) to namespace,
            Resources.get(
                "",
                ""
            ) to oldConfigBean?.configId,
            Resources.get(
                "",
                ""
            ) to oldConfigBean?.version
        ))

        //获取token
        getTokenApi()
            .connectTimeout(2000)
            .toObservable<YHResponse<TokenBean>>(YHResponseParser<TokenBean>(typeOf<TokenBean?>().javaType))
            .observeOn(Schedulers.io())
            .subscribe(object : HttpObserver<YHResponse<TokenBean>>() {
                // A token failure is not fatal: the config request still runs, with a null token.
                override fun onFailure(e: HttpCodeException, code: Int, msg: String) {
                    doCall(null)
                }

                override fun onSuccess(response: YHResponse<TokenBean>) {
                    // A response with no data also yields a null token.
                    doCall(response.data?.token)
                }

                private fun doCall(token: String?) {
                    // The store is opened here, but the success handler that writes to it is the
                    // only code that uses it.
                    val mmkv = MMKV.mmkvWithID(MMKV_NAME)
                    // properties is never null, even when both sources are null; the request then
                    // sends an empty JSON object.
                    val properties = JsonObject()
                    superProperties?.entrySet()?.forEach { properties.add(it.key, it.value) }
                    // JsonObject.add replaces an existing member, so superEvent wins over
                    // superProperties on a shared key. For example, {"a":1} merged with {"a":2}
                    // gives a=2.
                    superEvent?.entrySet()?.forEach { properties.add(it.key, it.value) }
                    getConfigApi(namespace, token, properties)
                        .toObservable<YHResponse<ConfigBean>>(YHResponseParser<ConfigBean>(typeOf<ConfigBean>().javaType))
                        .retry(3, RetryPredicate.predicate {
                            val httpCodeEx = HttpCodeException.wrap(it)
                            analyticsService?.track(
                                Resources.get(
                                    "",
                                    ""
                                ),
                                mapOf(
                                    Resources.get(
                                        "",
                                        ""
                                    ) to namespace,
                                    Resources.get(
                                        "",
                                        ""
                                    ) to httpCodeEx.code,
                                    Resources.get(
                                        "",
                                        ""
                                    ) to httpCodeEx.message,
                                    Resources.get(
                                        "",
                                        ""
                                    ) to (SystemClock.elapsedRealtime() - startTime)
                                )
                            )
                            true
                        }).concatMap {
                            // The cached config is read again at this point, after the request, to
                            // carry the success count forward.
                            val configBean = getConfig(namespace)
                            // The count increments within the same session and otherwise restarts
                            // at 1. Cached count 2 in the current session gives 3; any other
                            // session gives 1. Because getConfig already zeroes a foreign
                            // session's count, the session check here decides the result.
                            it.data._successCount =
                                if (configBean != null && configBean._clientSession == YHSDK.sharedInstance()
                                    .getClientSession()
                                ) (configBean._successCount + 1) else 1
                            // Stamps the current session so the next getConfig keeps the count.
                            it.data._clientSession = YHSDK.sharedInstance().getClientSession()
                            // An unchanged url skips the download, and the pair carries null in
                            // place of a body. If there is no cached config and the url is
                            // non-null, the download runs.
                            if (it.data.url == configBean?.url) {
                                return@concatMap Observable.just(it to null)
                            } else {
                                // Downloads the raw body at the config's url, with the same error
                                // tracking as the config request.
                                return@concatMap RxHttp.get(it.data.url)
                                    .toObservable<ResponseBody>(typeOf<ResponseBody>().javaType)
                                    .retry(3, RetryPredicate.predicate {
                                        val httpCodeEx = HttpCodeException.wrap(it)
                                        analyticsService?.track(
                                            Resources.get(
                                                "",
                                                ""
                                            ),
                                            mapOf(
                                                Resources.get(
                                                    "",
                                                    ""
                                                ) to namespace,
                                                Resources.get(
                                                    "",
                                                    ""
                                                ) to httpCodeEx.code,
                                                Resources.get(
                                                    "",
                                                    ""
                                                ) to httpCodeEx.message,
                                                Resources.get(
                                                    "",
                                                    ""
                                                ) to (SystemClock.elapsedRealtime() - startTime)
                                            )
                                        )
                                        // Returns true after tracking, as the config request's
                                        // predicate does.
                                        true
                                    })
                                    .map { responseBody ->
                                        it to responseBody
                                    }
                            }
                        }
                        .subscribe(object : HttpObserver<Pair<YHResponse<ConfigBean>, ResponseBody?>>() {

                            // Reached only after the config and any needed download have both
                            // succeeded.
                            override fun onSuccess(result: Pair<YHResponse<ConfigBean>, ResponseBody?>) {
                                val configInfo = result.first
                                val body = result.second
                                analyticsService?.track(
                                    Resources.get(
                                        "",
                                        ""
                                    ),
                                    mutableListOf<Pair<String, Any?>>().apply {
                                        this.add(
                                            Resources.get(
                                                "",
                                                ""
                                            ) to namespace
                                        )
                                        this.add(
                                            Resources.get(
                                                "",
                                                ""
                                            ) to true
                                        )
                                        this.add(
                                            Resources.get(
                                                "",
                                                ""
                                            ) to (SystemClock.elapsedRealtime() - startTime)
                                        )
                                        // The size field is the body's reported length, or 0 when
                                        // nothing was downloaded.
                                        this.add(
                                            Resources.get(
                                                "",
                                                ""
                                            ) to (body?.contentLength() ?: 0L)
                                        )
                                        this.add(
                                            Resources.get(
                                                "",
                                                ""
                                            ) to 0
                                        )
                                        // The response message is reported only when no download
                                        // happened; otherwise an empty string is sent.
                                        this.add(
                                            Resources.get(
                                                "",
                                                ""
                                            ) to (if (body == null) configInfo.msg else "")
                                        )
                                        this.add(
                                            Resources.get(
                                                "",
                                                ""
                                            ) to configInfo.data?.configId
                                        )
                                        this.add(
                                            Resources.get(
                                                "",
                                                ""
                                            ) to configInfo.data?.version
                                        )
                                    }.toMap()
                                )
                                // 写入配置;
                                mmkv.encode(
                                    Resources.get(
                                        "",
                                        ""
                                    ) + namespace,
                                    GsonUtils.toJson(configInfo.data)
                                )
                                // 文件落盘;
                                if (body != null) {
                                    // Written only when a download happened. Reading the body's
                                    // text here consumes it, so it must not be read anywhere else.
                                    mmkv.encode(
                                        Resources.get(
                                            "",
                                            ""
                                        ) + namespace, body.string()
                                    )
                                }
                                // 开始回调;
                                callBack.onSuccess(configInfo.data)
                            }

                            // Any failure of the config or download chain ends here. The store is
                            // written only on success, so cached values stay as they were.
                            override fun onFailure(e: HttpCodeException, code: Int, msg: String) {
                                analyticsService?.track(
                                    Resources.get(
                                        "",
                                        ""
                                    ), mapOf(
                                        Resources.get(
                                            "",
                                            ""
                                        ) to namespace,
                                        Resources.get(
                                            "",
                                            ""
                                        ) to false,
                                        Resources.get(
                                            "",
                                            ""
                                        ) to (SystemClock.elapsedRealtime() - startTime),
                                        Resources.get(
                                            "",
                                            ""
                                        ) to code,
                                        Resources.get(
                                            "",
                                            ""
                                        ) to msg
                                    )
                                )
                                // Passes on the same code and message that were tracked.
                                callBack.onFailure(code, msg)
                            }
                        })
                }
            })
    }

    /**
     * Extra properties merged into every config request, below each call's own superEvent.
     */
    @JvmStatic
    var superProperties: JsonObject? = null
        get() {
            // Loaded lazily. While the store has nothing parseable, the field stays null and the
            // store is read again on each access.
            if (field == null) {
                field = GsonUtils.getObject(
                    MMKV.mmkvWithID(MMKV_NAME).decodeString(KEY_SUPER_PROPERTIES, null),
                    JsonObject::class.java
                )
            }
            // Returns the held object itself, so later changes to it are not persisted until it is
            // assigned again.
            return field
        }
        set(value) {
            field = value
            // Serialized at assignment time. Assigning null writes an empty string rather than
            // removing the key.
            MMKV.mmkvWithID(MMKV_NAME).encode(KEY_SUPER_PROPERTIES, value?.toString() ?: "")
        }
}
