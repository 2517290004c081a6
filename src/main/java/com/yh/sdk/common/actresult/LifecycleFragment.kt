/*
 * Gives a plain android.app.Fragment the launcher API of androidx activity results. Each
 * registration takes the next request code and stores a callback that parses the raw result
 * through its contract. A launch either answers at once from the contract's synchronous result or
 * starts the activity for that request code, and onActivityResult later finds the callback by its
 * code. Unregistering only removes the stored callback.
 */
package com.yh.sdk.common.actresult

import android.app.Fragment
import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat

/**
 * A platform Fragment that registers for activity results as androidx's ActivityResultCaller does:
 * the launcher starts the contract's intent for a result, which comes back in onActivityResult.
 */
@Suppress("DEPRECATION")
internal open class LifecycleFragment : Fragment() {

    private val callbacks = HashMap<Int, (Int, Intent?) -> Unit>()
    /**
     * Request codes count up from this base, one per registration, so each launcher matches only
     * its own results.
     */
    private var nextRequestCode = 0x6A00

    fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>
    ): ActivityResultLauncher<I> {
        val requestCode = nextRequestCode++
        callbacks[requestCode] = { resultCode, data -> callback.onActivityResult(contract.parseResult(resultCode, data)) }
        return object : ActivityResultLauncher<I>() {
            override fun launch(input: I, options: ActivityOptionsCompat?) {
                val synchronous = contract.getSynchronousResult(activity, input)
                if (synchronous != null) {
                    callback.onActivityResult(synchronous.value)
                } else {
                    startActivityForResult(contract.createIntent(activity, input), requestCode, options?.toBundle())
                }
            }

            override fun unregister() {
                callbacks.remove(requestCode)
            }

            override fun getContract(): ActivityResultContract<I, *> = contract
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = callbacks[requestCode]
        // Results for codes that were never registered here, or were already unregistered, go on
        // to the platform Fragment.
        if (callback != null) callback(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }
}
