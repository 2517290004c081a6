/*
 * Shows the Google Play in-app review flow, either on demand or behind a call-count and
 * app-version policy. Support is detected once by reflection, and the Play Core request and launch
 * calls are made reflectively too. A separate flag picks which Task type to attach success
 * listeners to. preInAppReview can fetch a ReviewInfo ahead of time into cacheReview, and
 * openInAppReview uses it for one launch, otherwise requesting one first. The policy's counter and
 * last version live in MMKV.
 */
package com.yh.sdk.core.core.review

import android.app.Activity
import androidx.core.content.pm.PackageInfoCompat
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.tencent.mmkv.MMKV
import com.yh.sdk.core.Resources
import com.yh.sdk.core.core.YHSDK

object InAppReview {

    /**
     * Set by preInAppReview's success listener and cleared by openInAppReview after one launch.
     */
    private var cacheReview: ReviewInfo? = null

    /**
     * True only when Class.forName succeeds; every public method returns early when it is false.
     */
    internal val isSupport = runCatching {
        Class.forName(Resources.get(byteArrayOf(), byteArrayOf()))
    }.isSuccess

    /**
     * Compares the return type name of a reflectively found method to a resource string; it is
     * false when unsupported or when any lookup throws.
     */
    private val isNewVersion = runCatching {
        if (isSupport) {
            val clazz = Class.forName(Resources.get(byteArrayOf(), byteArrayOf()))
            val method = clazz.getDeclaredMethod(Resources.get(byteArrayOf(), byteArrayOf()))
            val returnName = method.returnType.name
            returnName == Resources.get(byteArrayOf(), byteArrayOf())
        } else false
    }.getOrDefault(false)

    /**
     * Built lazily from the application on first use; it is null when unsupported or when creation
     * throws, so callers go through ?.
     */
    private val reviewManager by lazy {
        runCatching { if (isSupport) ReviewManagerFactory.create(YHSDK.sharedInstance().application) else null }.getOrNull()
    }

    /**
     * The task is typed Any because its class depends on the library; a failed cast silently adds
     * no listener, and results that are not ReviewInfo are ignored.
     */
    private fun addOnSuccessListenerCompat(task: Any, listener: (ReviewInfo) -> Unit) {
        if (!isSupport) return
        if (isNewVersion) {
            // 新版 Play Core：com.google.android.gms.tasks.Task
            (task as? Task<Any>)?.addOnSuccessListener {
                if (it is ReviewInfo) listener(it)
            }
        } else {
            // 旧版 Play Core：com.google.android.play.core.tasks.Task
            (task as? com.google.android.play.core.tasks.Task<Any>)?.addOnSuccessListener {
                if (it is ReviewInfo) listener(it)
            }
        }
    }

    /**
     * Exceptions from lookup or invoke propagate to the caller's runCatching; the returned launch
     * task is not observed.
     */
    private fun launchReviewFlow(reviewManager: ReviewManager, activity: Activity, reviewInfo: ReviewInfo): Any? {
        val method = reviewManager.javaClass.getDeclaredMethod(
            Resources.get(byteArrayOf(), byteArrayOf()),
            Activity::class.java,
            ReviewInfo::class.java
        )
        return method.invoke(reviewManager, activity, reviewInfo)
    }

    /**
     * Returns the request task as Any for addOnSuccessListenerCompat.
     */
    private fun requestReviewFlow(reviewManager: ReviewManager): Any? {
        val method = reviewManager.javaClass.getDeclaredMethod(Resources.get(byteArrayOf(), byteArrayOf()))
        return method.invoke(reviewManager)
    }

    /**
     * 谷歌商店评分
     */
    @JvmStatic
    fun openInAppReview() {
        if (!isSupport) return
        // Swallows any reflection or cast failure.
        runCatching {
            if (cacheReview == null) {
                val requestTask = reviewManager?.let(::requestReviewFlow)
                requestTask?.let {
                    addOnSuccessListenerCompat(it) { reviewInfo ->
                        reviewManager?.let { manager ->
                            launchReviewFlow(manager, YHSDK.sharedInstance().activity, reviewInfo)
                        }
                    }
                }
            } else {
                reviewManager?.let {
                    // The activity is read when this runs; in the request branch it is read only
                    // once the listener fires.
                    launchReviewFlow(it, YHSDK.sharedInstance().activity, cacheReview!!)
                }
                cacheReview = null
            }
        }
    }

    /**
     * 谷歌商店评分，添加某些条件判断
     */
    @JvmStatic
    fun openInAppReviewWithPolicy() {
        if (!isSupport) return
        // Trace: calls read 1, 2, 3 and 4 and only store count+1; the fifth reads 5, which exceeds
        // 4, and opens the review if the version changed.
        val count = mmkv.getInt(CACHE_KEY_COUNT, 1)
        if (count > LIMIT_COUNT) {//计数超过4次
            val lastVersion = mmkv.getLong(CACHE_KEY_LAST_VERSION, 0)
            //获取当前应用的版本号
            val application = YHSDK.sharedInstance().application
            // Falls back to 0 if the package lookup throws.
            val versionCode = runCatching {
                PackageInfoCompat.getLongVersionCode(
                    application.packageManager.getPackageInfo(application.packageName, 0)
                )
            }.getOrDefault(0L)
            // Storing the current version means a later call with the same version code only keeps
            // counting.
            if (lastVersion != versionCode) {
                mmkv.putLong(CACHE_KEY_LAST_VERSION, versionCode)
                mmkv.putInt(CACHE_KEY_COUNT, 1)
                openInAppReview()
                return
            }
        }
        mmkv.putInt(CACHE_KEY_COUNT, count + 1)
    }

    /**
     * 预谷歌商店评分
     */
    @JvmStatic
    fun preInAppReview() {
        if (!isSupport) return
        runCatching {
            val requestTask = reviewManager?.let(::requestReviewFlow)
            requestTask?.let {
                addOnSuccessListenerCompat(it) { reviewInfo ->
                    cacheReview = reviewInfo
                }
            }
        }
    }

    /**
     * The stored count must be greater than this to trigger.
     */
    private const val LIMIT_COUNT = 4


    private val mmkv: MMKV by lazy {
        MMKV.mmkvWithID(Resources.get(byteArrayOf(), byteArrayOf()))
    }

    private val CACHE_NAME = Resources.get(byteArrayOf(), byteArrayOf())
    /**
     * The MMKV key for the call counter, which defaults to 1 when absent.
     */
    private val CACHE_KEY_COUNT = Resources.get(byteArrayOf(), byteArrayOf())
    private val CACHE_KEY_LAST_VERSION = Resources.get(byteArrayOf(), byteArrayOf())
}
