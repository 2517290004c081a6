/*
 * Shares camera capture files through a FileProvider whose authority is the app's package name
 * plus a fixed suffix. Both capture files sit in a cache subdirectory, and getUriForFile turns
 * either one into a content URI under that authority.
 */
package com.yh.sdk.web.provider

import android.net.Uri
import androidx.core.content.FileProvider
import com.yh.sdk.common.util.DeviceUtils
import com.yh.sdk.component.Component
import java.io.File

class YHWebProvider : FileProvider() {
    companion object {

        private const val YH_PROVIDER_NAME_SUFFIX = ".yh_web_provider"

        private val authority: String
            get() = DeviceUtils.getPackageName() + YH_PROVIDER_NAME_SUFFIX

        private val webCacheDir: File
            get() = Component.application.cacheDir.resolve("yhweb").apply {
                // Runs on every access, so the directory is recreated if the cache was cleared
                // meanwhile.
                if (!exists()) mkdirs()
            }

        @JvmStatic
        val captureImage: File
            get() = webCacheDir.resolve("yh_capture_image.jpg")

        @JvmStatic
        val webViewCaptureImage: File
            get() = webCacheDir.resolve("yh_capture_web_image.jpg")

        @JvmStatic
        fun getUriForFile(file: File): Uri {
            return FileProvider.getUriForFile(Component.application, authority, file)
        }
    }
}
