/*
 * Extends the chrome client to report load progress to a UI controller, run the page's file
 * chooser with a camera option, supply a transparent video poster, and ask the top activity for
 * fine-location permission on geolocation prompts. Progress goes to the controller given through
 * setWebUIController. File chooser results come back through ActResultLauncher, whose callback
 * answers filePathCallback once on each path.
 */
package com.yh.sdk.web.container

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.activity.result.contract.ActivityResultContracts

import com.yh.sdk.common.actresult.ActResultLauncher
import com.yh.sdk.common.permission.OnPermissionCallback
import com.yh.sdk.common.permission.XXPermissions
import com.yh.sdk.component.Component
import com.yh.sdk.web.provider.YHWebProvider

internal open class DefaultWebChromeClient : MiddleWebChromeClient() {

    private var webUiController: IUIController? = null

    fun setWebUIController(controller: IUIController) {
        webUiController = controller
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Plain WebViews always forward progress; a FusionWebView forwards only while its page is
        // not finished, so progress events after onPageFinished leave the indicator alone.
        if (view !is FusionWebView || !view.isPageFinished) {
            webUiController?.onProgress(newProgress)
        }
        super.onProgressChanged(view, newProgress)
    }

    override fun onShowFileChooser(
        webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        //5.0以下不支持
        if (Build.VERSION.SDK_INT < 21) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
        val intent = fileChooserParams.createIntent()
        fileChooserParams.acceptTypes.filter { it.isNotBlank() }.toMutableSet().let {
            if (it.isEmpty()) mutableSetOf("*/*") else it.apply { add("image/*") }
        }.let {
            intent.type = it.joinToString("|")
            if (Build.VERSION.SDK_INT >= 19) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, it.toTypedArray())
            }
        }
        intent.putExtra(
            Intent.EXTRA_ALLOW_MULTIPLE,
            fileChooserParams.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
        )
        // The camera writes into YHWebProvider.captureImage through a content URI, and
        // EXTRA_INITIAL_INTENTS makes the chooser offer it beside the file pickers.
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val cameraFile = YHWebProvider.captureImage
        val captureImageUri = YHWebProvider.getUriForFile(cameraFile)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri)
        val chooser = Intent.createChooser(intent, "")
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
        ActResultLauncher.launch(ActivityResultContracts.StartActivityForResult(), {
            val resultCode = it.resultCode
            val dataIntent = it.data
            if (resultCode == Activity.RESULT_OK) {
                if (dataIntent != null) {
                    // Multiple selections arrive as clipData, a single pick as dataString;
                    // clipData is checked first.
                    dataIntent.clipData?.let { clipData ->
                        val uris = arrayOfNulls<Uri>(clipData.itemCount)
                        for (i in 0 until clipData.itemCount) {
                            uris[i] = clipData.getItemAt(i).uri
                        }
                        @Suppress("UNCHECKED_CAST")
                        filePathCallback.onReceiveValue(uris as Array<Uri>)
                        return@launch
                    }
                    dataIntent.dataString?.let { str ->
                        filePathCallback.onReceiveValue(arrayOf(Uri.parse(str)))
                        return@launch
                    }
                } else {
                    // A null data intent is taken as a camera capture and answered with the
                    // captureImage file's URI; any exception here falls through to the null
                    // answer.
                    val uri = runCatching {
                        val file = YHWebProvider.captureImage
                        YHWebProvider.getUriForFile(file)
                    }.getOrNull()
                    if (uri != null) {
                        filePathCallback.onReceiveValue(arrayOf(uri))
                        return@launch
                    }
                }

            }
            // Reached on cancel, a non-OK result or no usable URI; answering null ends the pending
            // request so the page can open the chooser again.
            filePathCallback.onReceiveValue(null)
        }, chooser)
        // Returning true tells WebView this client has taken ownership of filePathCallback.
        return true
    }

    /**
     * A 1x1 fully transparent bitmap replaces the default poster image; if creating it throws, the
     * superclass poster is used.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        return try {
            val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444)
            val canvas = Canvas(bitmap)
            canvas.drawARGB(0, 0, 0, 0);
            bitmap
        } catch (e: Exception) {
            super.getDefaultVideoPoster()
        }
    }

    override fun onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt()
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        // The decision is passed with retain=false, so WebView does not remember it and will
        // prompt again for later requests from the same origin.
        XXPermissions.with(Component.ActivityManager.getTopActivity())
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    callback?.invoke(origin, true, false)
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    callback?.invoke(origin, false, false)
                }
            })
    }
}
