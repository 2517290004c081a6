/*
 * Decides whether another window sits above an activity by reading, through reflection, a list of
 * attached views and a parallel list of layout params from an object resolved by class name at
 * runtime. isUpperWindowVisible finds the decor view's index in the view list, reads the params at
 * that index, and counts params that share a token with it. The nested object resolves the class,
 * instance and fields once, and returns empty lists whenever any reflective step fails.
 */
package com.yh.sdk.common.util

import android.app.Activity
import android.view.View
import android.view.WindowManager
import com.yh.sdk.common.Resources
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

object WindowUtils {

    /**
     * 当前Activity是否有上层窗口的存在
     */
    @JvmStatic
    fun isUpperWindowVisible(activity: Activity): Boolean {
        // Returns false when the activity has no window yet.
        val window = activity.window ?: return false
        val decorView = activity.window.decorView
        val token = decorView.windowToken

        val views = GlobalWindowReflect.getViews()
        // The index is -1 when the decor view is not listed; getOrNull then gives null and the
        // method returns false. This relies on both lists keeping the same order.
        val index = views.toList().indexOf(decorView)
        val layoutParams = GlobalWindowReflect.getParams()
        val cuLp = layoutParams.getOrNull(index)

        val currToken = cuLp?.token ?: return false

        val overlapViews = layoutParams
            .map { it.token } // 筛选同层级Activity
            .filter { it == token || it == null || it == currToken }

        // The activity's own params always match, so any further match means an overlap; e.g.
        // tokens [T, null], with T the activity's token, give size 2 and return true.
        return overlapViews.size > 1 // 超过一个说明上层有窗口覆盖了
    }

    object GlobalWindowReflect {
        /**
         * Null when the name cannot be resolved, so both getters fall back to empty lists.
         */
        private val windowManagerClass by lazy(mode = LazyThreadSafetyMode.NONE) {
            val cl = Resources.get(byteArrayOf(), byteArrayOf())
            runCatching {
                Class.forName(cl)
            }.getOrNull()
        }

        private val windowManagerInstance by lazy(mode = LazyThreadSafetyMode.NONE) {
            // Calls a no-argument static method to get the instance whose fields are read.
            windowManagerClass?.getMethod(Resources.get(byteArrayOf(), byteArrayOf())).run {
                this?.invoke(null)
            }
        }

        private val mViewsField by lazy(mode = LazyThreadSafetyMode.NONE) {
            windowManagerClass?.getDeclaredField(Resources.get(byteArrayOf(), byteArrayOf())).apply {
                this?.isAccessible = true
            }
        }

        private val mParams by lazy(mode = LazyThreadSafetyMode.NONE) {
            windowManagerClass?.getDeclaredField(Resources.get(byteArrayOf(), byteArrayOf())).apply {
                this?.isAccessible = true
            }
        }

        fun getViews(): List<View> {
            return runCatching {
                val res = if (windowManagerInstance != null && mViewsField != null) {
                    mViewsField!![windowManagerInstance]
                } else null
                // A value that is not a list gives null, and so an empty list.
                res as? List<View>
            }.getOrNull() ?: emptyList()
        }

        fun getParams(): List<WindowManager.LayoutParams> {
            return runCatching {
                val res = if (windowManagerInstance != null && mParams != null) {
                    mParams!![windowManagerInstance]
                } else null
                res as? ArrayList<WindowManager.LayoutParams>
            }.getOrNull() ?: emptyList()
        }
    }
}
