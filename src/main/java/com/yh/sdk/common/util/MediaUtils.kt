/*
 * Copies an image or video, given by a file path or any Uri, into the device's shared media
 * collection. The public entry points first handle the storage-permission check needed below API
 * 29. Control then passes to a background task, which inserts a MediaStore row (`insertMedia`),
 * streams the bytes into it and finalises the row (`finishPending`). The result reaches the
 * callback as a Kotlin Result, or as a JavaResult for Java callers. The callback runs on the
 * background task rather than the caller's thread, except when the permission is missing or
 * denied.
 */
package com.yh.sdk.common.util

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import bolts.Task
import com.yh.sdk.common.callback.JavaResult
import com.yh.sdk.common.permission.OnPermissionCallback
import com.yh.sdk.common.permission.XXPermissions
import com.yh.sdk.component.Component
import java.io.File
import java.io.FileNotFoundException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

object MediaUtils {

    /**
     * Reported through the callback, never thrown: Denied when the user refuses the request,
     * Missing when the manifest does not declare WRITE_EXTERNAL_STORAGE.
     */
    class DeniedPermissionException(msg: String) : RuntimeException(msg)
    class MissingPermissionException(msg: String) : RuntimeException(msg)

    /**
     * 复制媒体文件到相册。 如果无效存储权限，会主动拉起权限申请。
     * @param filePathInput 任意 uri scheme 的路径，如果只有单独路径，则当作 file scheme 解析。
     * @param type 媒体类型
     * @param callback 复制的结果回调。相册内容需要等回调之后才更新。
     */
    @JvmStatic
    fun copyToAlbumJava(
        activity: Activity,
        filePathInput: String,
        type: MediaType,
        callback: (JavaResult<Uri?>) -> Unit
    ) = copyToAlbum(
        activity,
        filePathInput,
        type,
        callback = {
            callback(JavaResult.result(it))
        }
    )

    /**
     * 复制媒体文件到相册。 如果无效存储权限，会主动拉起权限申请。
     * @param filePathInput 任意 uri scheme 的路径，如果只有单独路径，则当作 file scheme 解析。
     * @param type 媒体类型
     * @param callback 复制的结果回调。相册内容需要等回调之后才更新。
     */
    @JvmStatic
    fun copyToAlbum(
        activity: Activity,
        filePathInput: String,
        type: MediaType,
        callback: Function1<Result<Uri?>, Unit>
    ) {
        val filePath = if (filePathInput.startsWith("/")) {
            "file:$filePathInput"
        } else filePathInput

        // From API 29 on, writing to MediaStore needs no storage permission, so the check applies
        // only to older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            !XXPermissions.isGranted(
                Component.getApplication() as Context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // Requesting an undeclared permission cannot succeed, so failure is reported without
            // showing any prompt.
            if (!XXPermissions.checkManifestPermissions(
                    Component.getApplication() as Context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                callback(Result.failure(MissingPermissionException("Missing android.permission.WRITE_EXTERNAL_STORAGE")))
            } else {
                XXPermissions.with(activity as Context)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            copyToAlbumReal(activity, filePath, type, callback)
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            callback(Result.failure(DeniedPermissionException("Denied android.permission.WRITE_EXTERNAL_STORAGE")))
                        }
                    })
            }
        } else {
            copyToAlbumReal(activity, filePath, type, callback)
        }
    }

    private fun copyToAlbumReal(context: Context, filePath: String, type: MediaType,
        callback: Function1<Result<Uri?>, Unit>
    ){

        // Both the read and the write happen off the calling thread; callback is invoked from this
        // background task.
        Task.callInBackground {
            (runCatching {
                // A parse or open error and a null stream both become the FileNotFoundException
                // failure below.
                context.contentResolver.openInputStream(Uri.parse(filePath))
            }.getOrNull())?.run {
                // Any exception from insert, open or copy, including the one thrown below, is
                // delivered as Result.failure instead of escaping the task.
                runCatching {
                    use { inStream ->
                        val resContent = Component.getApplication().contentResolver
                        // When insertion yields null, no bytes are copied, and the callback
                        // receives success with a null Uri.
                        val resUri = insertMedia(resContent, type)
                        if (resUri != null) {
                            val outStream = outputStream(resUri, resContent)
                            if (outStream != null) {
                                outStream.use {
                                    // copyTo returns the number of bytes written, which
                                    // finishPending stores as the size below API 29.
                                    finishPending(resUri, resContent, inStream.copyTo(it))
                                }
                            } else {
                                // The empty row is deleted so no broken entry is left in the
                                // gallery.
                                resContent.delete(resUri, null, null)
                                throw FileNotFoundException("Cannot open output for $resUri")
                            }
                        }
                        resUri
                    }
                }.let(callback::invoke)
            } ?: callback(Result.failure(FileNotFoundException("Not found or read file from $filePath")))
        }
    }

    /**
     * Makes the new item visible. Below API 29 it writes the size (only when positive) and sends a
     * media-scan broadcast. From API 29 on it clears the IS_PENDING flag set at insert time.
     */
    private fun finishPending(resUri: Uri, resContent: ContentResolver, writeSize: Long) {
        val contentValues = ContentValues()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (writeSize > 0) {
                contentValues.put(MediaStore.MediaColumns.SIZE, writeSize)
            }
            resContent.update(resUri, contentValues, null, null)
            Component.getApplication().sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    resUri
                )
            )
        } else {
            contentValues.put(MediaStore.Files.FileColumns.IS_PENDING, 0)
            resContent.update(resUri, contentValues, null, null)
        }
    }

    enum class MediaType {
        IMAGE, VIDEO
    }

    /**
     * Maps a FileNotFoundException on open to null; copyToAlbumReal then deletes the row.
     */
    private fun outputStream(resUri: Uri, resContent: ContentResolver): OutputStream? = try {
            resContent.openOutputStream(resUri)
        } catch (e: FileNotFoundException) {
            null
        }

    /**
     * Builds a row and inserts it into the image or video collection, returning its Uri or null.
     * From API 29 on it uses RELATIVE_PATH "Pictures/<app label>" and IS_PENDING=1. Below that it
     * creates the directory and writes an absolute DATA path, picking a name that is not yet
     * taken.
     */
    private fun insertMedia(
        resContent: ContentResolver,
        type: MediaType
    ): Uri? {
        val contentValues = ContentValues()
        // MediaStore date columns are in seconds, hence the division of milliseconds by 1000.
        val now = System.currentTimeMillis() / 1000
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, now)
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, now)

        contentValues.put(
            MediaStore.MediaColumns.MIME_TYPE, when (type) {
                MediaType.IMAGE -> {
                    "image/png"
                }
                MediaType.VIDEO -> {
                    "video/mp4"
                }
            }
        )
        // Time-based name with second resolution, so two saves in the same second produce the same
        // base name.
        val resourceName = "YHMEDIA_${
            SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
            ).format(Date())
        }"

        // The app's visible label becomes the album folder name, for videos as well as images.
        val resPath = Component.getApplication().applicationInfo.loadLabel(
            Component.getApplication().packageManager
        ).toString()

        val contentUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resValues = "${Environment.DIRECTORY_PICTURES}${File.separator}$resPath"
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, resourceName)
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, resValues)
            // Keeps the item hidden while it is incomplete, until finishPending resets the flag.
            contentValues.put(MediaStore.Files.FileColumns.IS_PENDING, 1)
            contentUri = when (type) {
                MediaType.IMAGE -> {
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                }
                MediaType.VIDEO -> {
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                }
            }
        } else {
            val resPictures =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val resvoulmnDir =
                File(resPictures, resPath)
            // mkdirs also creates Pictures when it does not exist; when it fails, no row is
            // inserted.
            if (!resvoulmnDir.exists()) {
                // mkdirs also creates Pictures if it does not exist. If it fails, the method
                // returns null and no row is inserted.
                if (!resvoulmnDir.mkdirs()) {
                    return null
                }
            }
            var filePath: File
            contentUri = when (type) {
                MediaType.IMAGE -> {
                    @Suppress("DEPRECATION")
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                MediaType.VIDEO -> {
                    @Suppress("DEPRECATION")
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
            }
            var uri: Uri?
            var i = 1
            var newFileName = resourceName
            filePath = File(resvoulmnDir, newFileName)
            val pathWithoutExtension = filePath.nameWithoutExtension
            val extension = filePath.extension
            uri = queryMediaV28(
                resContent,
                contentUri,
                filePath.absolutePath
            )
            // Probes suffixes until a free name is found: if the base name is taken, it tries
            // "(1)", then "(2)", and so on, since i grows after each query.
            while (uri != null) {
                newFileName = "$pathWithoutExtension($i).$extension"
                filePath = File(resvoulmnDir, newFileName)
                uri = queryMediaV28(
                    resContent,
                    contentUri,
                    filePath.absolutePath
                )
                i++
            }
            // DISPLAY_NAME and DATA both use the final non-colliding name.
            contentValues.put(
                MediaStore.MediaColumns.DISPLAY_NAME, filePath.name
            )
            contentValues.put(
                MediaStore.MediaColumns.DATA,
                filePath.absolutePath
            )
        }
        return resContent
            .insert(contentUri, contentValues)
    }

    /**
     * Below API 29, returns a [Uri] if the media path already exists as a file or in the collection.
     */
    private fun queryMediaV28(
        resContent: ContentResolver,
        uriExternal: Uri,
        mediaPath: String
    ): Uri? {
        // From API 29 on, this method always reports no collision.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return null
        val file = File(mediaPath)
        // A file already on disk counts as taken even if MediaStore has no row for it; the Uri
        // only signals that.
        if (file.exists()) return Uri.fromFile(file)
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA
        )
        val selection = MediaStore.Files.FileColumns.DATA + " == ?"
        val selectionArgs = arrayOf(mediaPath)
        val c = resContent.query(uriExternal, projection, selection, selectionArgs, null)
        c?.use {
            // Returns on the first matching row, so only existence matters, not how many rows
            // share the path.
            while (it.moveToNext()) {
                val columnIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                val id = it.getLong(columnIndex)
                return ContentUris.withAppendedId(uriExternal, id)
            }
        }
        return null
    }
}
