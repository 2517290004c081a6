/*
 * Shows a download notification and holds this Android service in the foreground for as long as it
 * lives. onCreate sets the shared running flag and, on API 33+ when the app also targets 33+, asks
 * for a runtime permission through XXPermissions. It then makes sure the notification channel
 * exists on API 26+ and builds the notification for ServiceCompat.startForeground. onDestroy
 * clears the flag, and the service stops itself once its clients unbind.
 */
package com.yh.sdk.core.core.backdownload

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.yh.sdk.common.permission.XXPermissions
import com.yh.sdk.common.util.AppInfoUtils
import com.yh.sdk.common.util.ResUtils
import com.yh.sdk.common.util.ServiceCompat
import com.yh.sdk.core.R
import com.yh.sdk.core.Resources
import com.yh.sdk.core.core.YHSDK

class BackDownloadService : Service() {

    companion object {
        /**
         * Kept in the companion, so it reflects the service in this process rather than one
         * instance; set in onCreate and cleared in onDestroy.
         */
        private var isServiceRunning = false

        @JvmStatic
        fun isRunning(): Boolean {
            return isServiceRunning
        }

        private const val DOWNLOAD_NOTIFICATION_ID = 20001
        /**
         * The same id is used to create the channel and to build the notification, so on API 26+
         * the two always match.
         */
        private val DOWNLOAD_CHANNEL_ID = Resources.get(
            byteArrayOf(),
            byteArrayOf()
        )
        private const val FOREGROUND_SERVICE_TYPE_DATA_SYNC = 1
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        // Set before any of the notification work, so isRunning already reports true while the
        // rest of onCreate runs.
        isServiceRunning = true
        super.onCreate()
        // Apps targeting API 33+ need the runtime notification permission
        if (Build.VERSION.SDK_INT >= 33) {
            val targetSdkVersion = YHSDK.sharedInstance().application.applicationInfo.targetSdkVersion
            if (targetSdkVersion >= 33) {
                val activity = YHSDK.sharedInstance().activity
                // The request is passed a null callback, and the code below goes on without
                // waiting for the user's answer.
                XXPermissions.with(activity)
                    .permission(Resources.get(byteArrayOf(),
                        byteArrayOf()))
                    .request(null)
            }
        }
        var sdkMgr: NotificationManagerCompat? = null
        if (Build.VERSION.SDK_INT >= 26) {
            sdkMgr = NotificationManagerCompat.from(this)
            // The channel is created only when it is missing, so later onCreate calls reuse the
            // existing one.
            if (sdkMgr.getNotificationChannel(DOWNLOAD_CHANNEL_ID) == null) {
                val notificationChannel = NotificationChannel(
                    DOWNLOAD_CHANNEL_ID,
                    ResUtils.getStringById(R.string.yh_core_download_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                sdkMgr.createNotificationChannel(notificationChannel)
            }
        }

        // On API 26+ the notification must name its channel; older versions use the constructor
        // without one.
        val builder = if (Build.VERSION.SDK_INT >= 26) {
            Notification.Builder(this, DOWNLOAD_CHANNEL_ID)
        } else {
            Notification.Builder(this)
        }
        builder.setContentTitle(AppInfoUtils.getAppName())
            .setContentText(ResUtils.getStringById(R.string.yh_core_download_notification_content))
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOngoing(false)
        ServiceCompat.startForeground(
            this,
            DOWNLOAD_NOTIFICATION_ID,
            builder.build(),
            FOREGROUND_SERVICE_TYPE_DATA_SYNC
        )
    }

    override fun onDestroy() {
        isServiceRunning = false
        super.onDestroy()
    }

    override fun onRebind(intent: Intent) {
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent): Boolean {
        // Stops the service when its clients unbind; returning true asks the system to call
        // onRebind if clients bind again.
        stopSelf()
        return true
    }
}
