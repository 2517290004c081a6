/*
 * Declares the page controls exposed outside the container: navigation bar, background colour,
 * closing, screenshot and orientation. None returns a value; captureWeb hands its bitmap to the
 * callback.
 */
package com.yh.sdk.web.container

import android.graphics.Bitmap

interface ExportUIController {

    /**
     * 是否显示导航栏
     */
    fun setNavigationBarDisplay(display: String?)

    /**
     * 设置背景色
     */
    fun setBackgroundColor(color: Int)

    /**
     * 关闭网页
     */
    fun onClose()

    /**
     * 截屏
     * @param callback 返回一个Bitmap，截取的网页的内容
     */
    fun captureWeb(callback: (Bitmap) -> Unit)

    /**
     * 设置页面方向
     */
    fun setPageOrientation(orientation: String?)
}
