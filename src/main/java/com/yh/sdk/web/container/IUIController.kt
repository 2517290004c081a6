/*
 * Adds progress reporting to the ExportUIController contract that FusionWebView stores.
 */
package com.yh.sdk.web.container

/**
 * 界面控制器
 */
interface IUIController : ExportUIController {

    fun onProgress(progress: Int)
}
