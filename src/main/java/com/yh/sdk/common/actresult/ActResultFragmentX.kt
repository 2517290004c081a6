/*
 * AndroidX counterpart of ActResultFragment, which ActResultLauncher uses for FragmentActivity
 * hosts. Registration happens right after construction and before the fragment is added, because
 * AndroidX requires registerForActivityResult before the fragment is created. The first onCreate
 * launches the stored input. The fragment then removes itself through supportFragmentManager once
 * the result arrives or the host resumes a second time.
 */
package com.yh.sdk.common.actresult

import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 在首次 onCreate 时发起请求，收到结果或再次 onResume 时移除自身
 */
internal class ActResultFragmentX<I, O> : Fragment() {

    private var launcher: ActivityResultLauncher<I>? = null
    private var input: I? = null

    private var resultFlag: Int = 0

    fun registerForActResult(contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>, input: I) {
        this.launcher = registerForActivityResult(contract) { result ->
            callback.onActivityResult(result)
            detachActivity(activity)
        }
        this.input = input
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bit 0x1 allows a single launch per instance, and bit 0x10 in onResume marks that the
        // first resume has happened.
        if ((resultFlag and 0x1) != 0) return
        resultFlag = resultFlag or 0x1

        if (savedInstanceState != null) return
        @Suppress("UNCHECKED_CAST")
        launcher?.launch(input as I)
    }

    override fun onResume() {
        super.onResume()
        if ((resultFlag and 0x10) != 0) {
            detachActivity(activity)
            return
        }
        resultFlag = resultFlag or 0x10
    }


    private fun detachActivity(activity: FragmentActivity?) {
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.remove(this)
            ?.commitAllowingStateLoss()
    }

}
