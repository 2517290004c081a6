/*
 * Starts work for a result in two ways. The contract overloads attach a headless fragment to an
 * activity, which launches the contract and forwards its output. launch and launchAct instead
 * start ActResultActivity. They store a creation callback in an in-memory map under a fresh
 * request code, and that code travels in the intent. The activity runs the callback on creation
 * and removes it when it finishes.
 */
package com.yh.sdk.common.actresult

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import com.yh.sdk.common.Resources
import com.yh.sdk.common.callback.Consumer
import com.yh.sdk.component.Component
import java.util.HashMap
import java.util.Random

object ActResultLauncher {

    @JvmStatic
    fun <I, O> launch(contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>, input: I) {
        launch(Component.ActivityManager.getTopActivity(), contract, callback, input)
    }

    @JvmStatic
    fun <I, O> launch(activity: Activity, contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>, input: I) {
        // A FragmentActivity host gets the AndroidX fragment, and any other host uses the platform
        // fragment manager.
        if (activity is FragmentActivity) {
            var fragment = ActResultFragmentX<I, O>()
            fragment.registerForActResult(contract, callback, input)
            // Registration comes before add so the launcher exists when the fragment's onCreate
            // runs, and allowing state loss avoids a throw after onSaveInstanceState.
            activity.supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
        } else {
            var fragment = ActResultFragment<I, O>()
            fragment.registerForActResult(contract, callback, input)
            activity.fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
        }
    }


    /**
     * 启动 ActResultActivity，结果以 ActivityResult 回调
     */
    @JvmStatic
    fun launch(createCallback: Consumer<Activity>, callback: ActivityResultCallback<ActivityResult>) {
        val activity = Component.ActivityManager.getTopActivity()
        val intent = Intent(activity, ActResultActivity::class.java)
        val requestCode = generateRandomNumber()
        // The wrapper installs the result callback before the caller's createCallback runs, so
        // anything it starts for a result reports back.
        mRcToActCreate[requestCode] = { act ->
            (act as? ActResultActivity)?.setActivityResultCallback(callback)
            createCallback.accept(act)
        }
        // Only the int crosses the Intent, while the callback itself stays in this process's map.
        intent.putExtra(KEY_ACTIVITY_CREATE_CALLBACK, requestCode)
        activity.startActivity(intent)
    }


    /**
     * 启动 ActResultActivity，结果以 ActResult 回调
     */
    @JvmStatic
    fun launchAct(createCallback: Consumer<Activity>, callback: ActivityResultCallback<ActResult>) {
        val activity = Component.ActivityManager.getTopActivity()
        val intent = Intent(activity, ActResultActivity::class.java)
        val requestCode = generateRandomNumber()
        mRcToActCreate[requestCode] = { act ->
            (act as? ActResultActivity)?.setActResultCallback(callback)
            createCallback.accept(act)
        }
        intent.putExtra(KEY_ACTIVITY_CREATE_CALLBACK, requestCode)
        activity.startActivity(intent)
    }

    internal fun getActivityCreateCallback(requestCode: Int): ((Activity) -> Unit)? {
        return mRcToActCreate[requestCode]
    }

    internal fun removeActivityCreateCallback(requestCode: Int) {
        mRcToActCreate.remove(requestCode)
    }

    private val mRcToActCreate: MutableMap<Int, (Activity) -> Unit> = HashMap()

    private fun generateRandomNumber(): Int {
        val random = Random()
        var requestCode: Int
        do {
            // nextInt gives 0..0x7FFEFFFF, so codes span 0x10000..0x7FFFFFFF. They are always
            // positive, never overflow Int and never equal the -1 sentinel that ActResultActivity
            // checks. For example, a draw of 0 gives 65536.
            requestCode = random.nextInt(0x7FFF0000) + INITIAL_REQUEST_CODE_VALUE
        } while (mRcToActCreate.containsKey(requestCode))
        return requestCode
    }


    private const val INITIAL_REQUEST_CODE_VALUE = 0x10000
    private val FRAGMENT_TAG = Resources.get(byteArrayOf(), byteArrayOf())
    @JvmField
    val KEY_ACTIVITY_CREATE_CALLBACK = Resources.get(byteArrayOf(), byteArrayOf())

}
