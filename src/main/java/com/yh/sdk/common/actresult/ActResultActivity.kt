/*
 * Hosts an activity started by ActResultLauncher and hands its result to a caller. On first
 * creation it reads a request code from the intent and runs the creation callback stored under
 * that code. That callback installs a result callback and lets the caller start something from
 * here. onActivityResult then passes the result to whichever callback is set and finishes. A tap
 * on the content area, or a second onResume, also closes it.
 */
package com.yh.sdk.common.actresult

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AppCompatActivity
import com.yh.sdk.common.Resources

internal class ActResultActivity : AppCompatActivity() {

    private var activityResultCallback: ActivityResultCallback<ActivityResult>? = null

    private var actResultCallback: ActivityResultCallback<ActResult>? = null

    private var resultFlag: Int = 0

    fun setActivityResultCallback(callback: ActivityResultCallback<ActivityResult>) {
        this.activityResultCallback = callback
    }

    fun setActResultCallback(callback: ActivityResultCallback<ActResult>) {
        this.actResultCallback = callback
    }

    private var code = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        code = intent.getIntExtra(Resources.get(byteArrayOf(), byteArrayOf()), -1)
        // Skipped when the activity is restored from saved state, so the callback runs only on a
        // fresh creation.
        if (code != -1 && savedInstanceState == null) {
            ActResultLauncher.getActivityCreateCallback(code)?.invoke(this)
        }
        super.onCreate(savedInstanceState)
        // Bit 0x1 limits the setup below to one run per instance.
        if ((resultFlag and 0x1) != 0) return
        resultFlag = resultFlag or 0x1

        // 点击内容区域时取消并关闭
        val activity = this
        findViewById<View>(android.R.id.content)?.setOnClickListener {
            activity.setResult(0)
            activity.finish()
        }
    }


    override fun onResume() {
        super.onResume()
        // A second onResume means the user came back here from another screen, so the activity
        // closes.
        if ((resultFlag and 0x10) != 0) {
            finish()
            return
        }
        resultFlag = resultFlag or 0x10
    }

    override fun onDestroy() {
        super.onDestroy()
        // The code's map entry is dropped only on a real finish, not on a configuration-change
        // destroy.
        if (isFinishing && code != -1) ActResultLauncher.removeActivityCreateCallback(code)
        activityResultCallback = null
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = ActivityResult(resultCode, data)
        // The ActivityResult callback wins if both are set, and only the ActResult form also
        // carries the requestCode.
        if (activityResultCallback != null) {
            activityResultCallback?.onActivityResult(result)
        } else if (actResultCallback != null) {
            actResultCallback?.onActivityResult(ActResult(requestCode, result))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
        finish()
    }

}
