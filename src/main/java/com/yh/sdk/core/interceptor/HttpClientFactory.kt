/*
 * Builds and caches one shared OkHttpClient with 15-second timeouts and the sign, common-header
 * and logging interceptors in that order. The order matters because SignInterceptor must put the
 * body into the SignData tag before CommonHeaderInterceptor signs. On the first getClient call it
 * loads a security Provider by reflection and installs it at top priority. If that throws, it
 * falls back to a TLS 1.2 socket setup on API level 19 and below.
 */
package com.yh.sdk.core.interceptor

import android.os.Build
import com.yh.sdk.core.Resources
import java.security.Provider
import java.security.Security
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

/**
 * OkHttpClient 工厂
 */
internal object HttpClientFactory {

    /**
     * Null until the first getClient call, and read and written only under that method's lock.
     */
    private var client: OkHttpClient? = null

    private fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(SignInterceptor())
            .addInterceptor(CommonHeaderInterceptor())
            .addInterceptor(LoggingInterceptor())

        return try {
            // 反射加载 Security Provider 并插入到首位，失败时退回旧版 TLS 配置
            val provider = Class.forName(Resources.get(byteArrayOf(), byteArrayOf())).newInstance() as Provider
            // Position 1 makes this provider preferred over every installed one; if a provider of
            // that name is already installed, the call returns -1 and leaves the order unchanged.
            Security.insertProviderAt(provider, 1)
            builder.build()
        } catch (e: Exception) {
            // Reached on any exception from class lookup, instantiation or the cast.
            applyLegacyTls(builder).build()
        }
    }

    @JvmStatic
    @Synchronized
    fun getClient(): OkHttpClient {
        if (client == null) {
            client = createClient()
        }
        return client!!
    }

    @Suppress("DEPRECATION_ERROR")
    private fun applyLegacyTls(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Only API 19 and below get the custom socket factory; newer devices get the builder back
        // unchanged.
        if (Build.VERSION.SDK_INT <= 19) {
            try {
                builder.sslSocketFactory(TlsSocketFactory())
                val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build()
                val specs = mutableListOf<ConnectionSpec>()
                specs += cs
                specs += ConnectionSpec.COMPATIBLE_TLS
                specs += ConnectionSpec.CLEARTEXT
                // Specs are tried in list order: TLS 1.2 first, then the compatible TLS set, then
                // cleartext for http URLs.
                builder.connectionSpecs(specs)
            } catch (e: Exception) {
                // On failure the builder keeps whatever was set before the exception.
                e.printStackTrace()
            }
        }
        return builder
    }
}
