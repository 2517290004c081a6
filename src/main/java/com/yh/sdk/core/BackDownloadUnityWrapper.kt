/*
 * Subclass of BackDownload whose five overrides each only call the superclass, offering the same
 * start, cancel, progress, status and callback calls under this class's name.
 */
package com.yh.sdk.core

import com.yh.sdk.core.core.backdownload.BackDownload

class BackDownloadUnityWrapper(
    val url: String,
    val filePath: String,
    val config: BackDownload.Config? = null,
) : BackDownload(url, filePath, config) {
    override fun start() {
        super.start()
    }

    override fun cancel() {
        super.cancel()
    }

    override fun getProgress(): Float {
        return super.getProgress()
    }

    override fun getStatus(): Int {
        return super.getStatus()
    }

    override fun setCallback(unityAction: UnityWrapper.UnityAction<String>) {
        super.setCallback(unityAction)
    }
}
