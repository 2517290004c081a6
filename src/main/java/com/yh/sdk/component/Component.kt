package com.yh.sdk.component

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.yh.sdk.component.api.ServiceManager
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

/**
 * The component host: holds the Application, runs the registered IComponentModules and tracks the
 * activities so that modules can reach the one on top.
 */
object Component {

    private lateinit var app: Application

    @JvmStatic
    fun getApplication(): Application = app

    val application: Application
        @JvmName("application") get() = app

    /** Set while an SDK screen is allowed to cover the game's activity. */
    @JvmStatic
    var allowOverlayActivity = false

    private var hostActivity = WeakReference<Activity>(null)

    /**
     * Keeps the Application, starts tracking activities and attaches every registered module.
     */
    @JvmStatic
    fun init(app: Application) {
        if (this::app.isInitialized) return
        this.app = app
        app.registerActivityLifecycleCallbacks(ActivityManager)
        for (module in ServiceManager.getAll(IComponentModule::class.java)) {
            module.attach(app)
        }
    }

    /** Tells every registered module that the Application has been created. */
    @JvmStatic
    fun onApplicationCreate() {
        for (module in ServiceManager.getAll(IComponentModule::class.java)) {
            module.onApplicationCreate()
        }
    }

    /** The game's activity, which SDK screens start from. */
    @JvmStatic
    fun attachHostActivity(activity: Activity) {
        hostActivity = WeakReference(activity)
        ActivityManager.onActivityResumed(activity)
    }

    object ActivityManager : Application.ActivityLifecycleCallbacks {
        private val activities = ArrayList<WeakReference<Activity>>()

        /**
         * The activity last resumed or created that is still alive, else the host activity, else null
         * (a platform type, as Java callers check it for null).
         */
        @JvmStatic
        fun getTopActivity() = AtomicReference<Activity>(synchronized(activities) {
            activities.removeAll { it.get() == null }
            activities.lastOrNull() ?: hostActivity
        }.get()).get()

        val topActivity
            @JvmName("topActivity") get() = getTopActivity()

        private fun remove(activity: Activity) {
            activities.removeAll { it.get() == null || it.get() === activity }
        }

        private fun moveToTop(activity: Activity) = synchronized(activities) {
            remove(activity)
            activities.add(WeakReference(activity))
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            moveToTop(activity)
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            moveToTop(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(activities) { remove(activity) }
        }
    }
}
