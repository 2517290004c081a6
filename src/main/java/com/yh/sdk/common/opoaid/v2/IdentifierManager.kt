/*
 * Finds one provider that works on this device and reads the ids through it. subscribe first
 * checks the memory cache; on a miss, a shared single-thread executor tries the providers in list
 * order. The chosen provider reports through a wrapper consumer that caches a success before
 * passing it on, while errors pass straight through. Every manager shares one executor, so lookups
 * run one at a time.
 */
package com.yh.sdk.common.opoaid.v2

import com.yh.sdk.common.opoaid.v2.functions.Consumer
import com.yh.sdk.common.opoaid.v2.internal.CacheCenter
import com.yh.sdk.common.opoaid.v2.model.IdConfig
import com.yh.sdk.common.opoaid.v2.model.IdentifierResult
import com.yh.sdk.common.opoaid.v2.model.MemoryConfig
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig
import com.yh.sdk.common.opoaid.v2.provider.*
import com.yh.sdk.component.Component
import java.util.concurrent.Executors

/**
 * Reads the device's advertising identifiers (OAID, AAID, VAID) from the first vendor provider
 * that this device supports, remembering the result in memory. Results come on a background thread.
 */
class IdentifierManager private constructor() {

    /**
     * Read only when the queued task builds the provider list.
     */
    private var experimental = false

    /** Also tries the providers that read undocumented system hooks. */
    fun enableExperimental(enabled: Boolean): IdentifierManager {
        experimental = enabled
        return this
    }

    fun subscribe(consumer: Consumer) {
        val config = ProviderConfig(Component.getApplication(), false, IdConfig(), MemoryConfig(true))
        // A cache hit is delivered at once on the caller's thread, and no provider runs.
        CacheCenter.get(config)?.let {
            consumer.onSuccess(it)
            return
        }
        EXECUTOR.execute {
            val provider = providers(config, experimental)
                .firstOrNull { runCatching { it.isSupported() }.getOrDefault(false) }
            if (provider == null) {
                consumer.onError(NO_IMPLEMENTATION_FOUND)
                return@execute
            }
            // The consumer is set before run so the provider has somewhere to report; only
            // successes are cached.
            provider.consumer = object : Consumer {
                override fun onSuccess(result: IdentifierResult) {
                    CacheCenter.put(config, result)
                    consumer.onSuccess(result)
                }

                override fun onError(msg: String, throwable: Throwable?) = consumer.onError(msg, throwable)
            }
            // An exception thrown by run itself reaches the caller as an error with that exception
            // attached.
            runCatching { provider.run() }.onFailure { consumer.onError(EXCEPTION_THROWN, it) }
        }
    }

    companion object {
        private val EXECUTOR = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun build(): IdentifierManager = IdentifierManager()

        /** The providers, in the order they are tried. */
        private fun providers(config: ProviderConfig, experimental: Boolean): List<AbstractProvider> {
            val list = mutableListOf(
                HuaweiSdkProvider(config), HuaweiServiceProvider(config), HuaweiContentProvider(config),
                HuaweiSettingsProvider(config), HonorSdkProvider(config), HonorServiceProvider(config),
                XiaomiProvider(config), VivoProvider(config), SamsungProvider(config), LenovoProvider(config),
                AsusProvider(config), ZteProvider(config), FreemeProvider(config), QikuServiceProvider(config),
                CoolpadServiceProvider(config), XtcProvider(config), GoogleAdsIdProvider(config)
            )
            // Experimental providers are appended, so they are tried only after every standard
            // one.
            if (experimental) {
                list += listOf(
                    HonorSettingsGlobalProvider(config), HonorSettingsSecureProvider(config),
                    QikuBinderProvider(config), CooseaProvider(config), CoolpadSettingsProvider(config)
                )
            }
            return list
        }
    }
}
