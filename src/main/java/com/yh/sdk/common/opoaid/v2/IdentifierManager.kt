package com.yh.sdk.common.opoaid.v2

import com.yh.sdk.common.opoaid.v2.functions.Consumer
import java.util.concurrent.Executors

/**
 * Reads the device's advertising identifiers (OAID, AAID, VAID) from the first vendor source that
 * this device supports. Results come on a background thread.
 */
internal class IdentifierManager private constructor() {

    private var experimental = false

    /** Also tries the vendor sources that are not yet proven on many devices. */
    fun enableExperimental(enabled: Boolean): IdentifierManager {
        experimental = enabled
        return this
    }

    fun subscribe(consumer: Consumer) {
        EXECUTOR.execute {
            val sources = providers(experimental)
            val source = sources.firstOrNull { runCatching { it.isSupported() }.getOrDefault(false) }
            if (source == null) {
                consumer.onError(NO_SOURCE)
            } else {
                runCatching { source.read(consumer) }.onFailure { consumer.onError(it.toString(), it) }
            }
        }
    }

    /** One vendor's way of reading the identifiers. */
    internal interface Source {
        fun isSupported(): Boolean
        fun read(consumer: Consumer)
    }

    companion object {
        private const val NO_SOURCE = "no identifier source supports this device"
        private val EXECUTOR = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun build(): IdentifierManager = IdentifierManager()

        /** The vendor sources, in the order they are tried. */
        internal fun providers(experimental: Boolean): List<Source> = emptyList()
    }
}
