/*
 * Non-cancelable dialog, styled YHPayProgress, whose only content is one ProgressBar; back presses
 * and outside touches cannot dismiss it, so code must close it explicitly.
 */
package com.yh.sdk.pay.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar
import com.yh.sdk.common.util.UiUtils
import com.yh.sdk.pay.R

class ProgressUI(context: Context):Dialog(context, R.style.YHPayProgress) {
    private val progressBar = ProgressBar(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiUtils.setFullWindowMode(window)
        setCancelable(false)
        setContentView(progressBar)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Redraws the spinner each time the dialog's window gains focus.
            progressBar.invalidate()
        }
    }
}
