/*
 * Lazily builds one shared OkHttpClient with 15-second connect, read and write timeouts and three
 * interceptors, and returns it from a synchronized getter. While building, it loads the Conscrypt
 * provider by reflection and installs it first. If any step of that throws, it instead forces TLS
 * 1.2 on KitKat and older through a custom socket factory. Later calls return the same instance.
 */
package com.yh.sdk.core.net

import android.os.Build
import java.security.Provider
import java.security.Security
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import com.yh.sdk.core.interceptor.TlsSocketFactory

object YHOkHttpClientProvider {

    private const val DEFAULT_TIMEOUT_SECONDS = 15L
    private var sClient: OkHttpClient? = null

    @JvmStatic
    @Synchronized
    fun getOkhttpClient(): OkHttpClient {
        // The synchronized check-then-set means concurrent first calls still build only one
        // client.
        if (sClient == null) {
            sClient = createOkHttpClient()
        }
        return sClient!!
    }

    private fun createOkHttpClient(): OkHttpClient {
        val client = OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(NativeNetworkInterceptor())
                .addInterceptor(SignNetworkInterceptor())
                .addInterceptor(LogNetworkInterceptor())
        // 适配不同手机 okhttp 使用 TLSv1.2
        return try {
            // conscrypt
            val okHttpProviderClass = Class.forName("org.conscrypt.OpenSSLProvider")
            val o = okHttpProviderClass.newInstance()
            // Position 1 puts Conscrypt ahead of all other installed security providers.
            Security.insertProviderAt(o as Provider, 1)
            client.build()
        } catch (e: Exception) {
            // system default
            enableTls12OnPreLollipop(client).build()
        }
    }

    @Suppress("DEPRECATION_ERROR")
    private fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                client.sslSocketFactory(TlsSocketFactory())
                val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build()
                // Order sets preference: TLS 1.2 only, then compatible TLS, then cleartext for
                // plain HTTP URLs.
                val specs = ArrayList<ConnectionSpec>()
                specs.add(cs)
                specs.add(ConnectionSpec.COMPATIBLE_TLS)
                specs.add(ConnectionSpec.CLEARTEXT)
                client.connectionSpecs(specs)
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
        return client
    }

}
