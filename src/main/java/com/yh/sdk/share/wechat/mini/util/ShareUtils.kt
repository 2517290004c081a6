package com.yh.sdk.share.wechat.mini.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import bolts.Task
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.cache.CacheMode
import com.yh.sdk.common.util.CipherUtils
import com.yh.sdk.component.Component
import com.yh.sdk.share.wechat.mini.YHShareFileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object ShareUtils {

    /**
     * 构建缩略图  (小于 32kb 长宽不大于120)
     */
    fun thumbSmallToLocalPath(img: String) = imgToLocalPath(img, 120, 120, 32)

    /**
     * 构建缩略图  (小于 128kb 宽不大于500 高不大于400)
     */
    fun thumbBigToLocalPath(img: String) = imgToLocalPath(img, 500, 400, 128)

    /**
     * Returns null if no share directory exists or the source stream cannot be opened. With no
     * width, height or maxKb, the source bytes are copied unchanged even though the name ends in
     * .png.
     */
    fun imgToLocalPath(
        img: String,
        width: Int? = null,
        height: Int? = null,
        maxKb: Int? = null,
        shareDir: File? = null,
        fileName: String? = null
    ): String? {
        return getTempFilePath(shareDir, fileName, ".png")?.takeIf { it.isNotEmpty() }?.let { tempFilePath ->
            imgToInputStream(img)?.use { input ->
                File(tempFilePath).also {
                    // Giving only one of width and height still re-encodes, but scaleImgBytes then
                    // uses the Luban rule, since the pixel budget needs both values.
                    if (width != null || height != null || maxKb != null) it.writeBytes(
                        bmpToByteArray(
                            scaleImgBytes(input.readBytes(), width, height), maxKb
                        )
                    ) else it.outputStream().use { output -> input.copyTo(output) }
                }.absolutePath
            }
        }
    }

    /**
     * The video is copied byte for byte. Unlike images, http URLs are not handled and are opened
     * as plain paths.
     */
    fun videoToLocalPath(video: String, shareDir: File? = null, fileName: String? = null): String? {
        return getTempFilePath(shareDir, fileName, ".mp4")?.takeIf { it.isNotEmpty() }?.let { tempFilePath ->
            videoToInputStream(video)?.use { input ->
                File(tempFilePath).also {
                    it.outputStream().use { output -> input.copyTo(output) }
                }.absolutePath
            }
        }
    }

    /**
     * 构建缩略图  (小于 32kb 长宽不大于300)
     */
    fun thumbSmallToByteArray(img: String) = imgToByteArray(img, 300, 300, 32)

    /**
     * 构建缩略图  (小于 128kb 宽不大于500 高不大于400)
     */
    fun thumbBigToByteArray(img: String) = imgToByteArray(img, 500, 400, 128)

    fun imgToByteArray(
        img: String,
        width: Int? = null,
        height: Int? = null,
        maxKb: Int? = null
    ) = imgToInputStream(img)?.use {
        it.readBytes().let { bytes ->
            if (width != null || height != null || maxKb != null) bmpToByteArray(
                scaleImgBytes(bytes, width, height), maxKb
            ) else bytes
        }
    }

    private fun videoToInputStream(video: String): InputStream? {
        return when {
            video.startsWith("file://") || video.startsWith("content://") -> {
                Component.getApplication().contentResolver.openInputStream(Uri.parse(video))
            }
            else -> File(video).inputStream()
        }
    }

    private fun imgToInputStream(img: String): InputStream? {
        return when {
            img.isEmpty() -> getIcLauncherBytes().inputStream()
            // Only the header before the first comma is checked for "base64". A data URI without
            // it falls through to the plain-path branch.
            img.startsWith("data:") && img.substringBefore(",").contains("base64") -> {
                img.substringAfter(",").let {
                    CipherUtils.base64Decode(it)
                }.inputStream()
            }
            // The request reads the cache first, treating entries under five minutes old as valid,
            // and goes to the network only on a cache miss. A null body yields a null stream, so
            // callers return null.
            img.startsWith("http://") || img.startsWith("https://") -> {
                RxHttp.get(img)
                    .setCacheValidTime(5 * 60 * 1000L)
                    .setCacheMode(CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK)
                    .execute().body?.byteStream()
            }
            img.startsWith("file://") || img.startsWith("content://") -> {
                Component.getApplication().contentResolver.openInputStream(Uri.parse(img))
            }
            else -> File(img).inputStream()
        }
    }

    /**
     * Non-bitmap drawables, such as adaptive icons, are drawn onto an ARGB_8888 bitmap at their
     * intrinsic size and then encoded as PNG with no size cap.
     */
    private fun getIcLauncherBytes() = Component.getApplication().packageManager.getApplicationIcon(
        Component.getApplication().packageName
    ).let { drawable ->
        if (drawable is BitmapDrawable) drawable.bitmap else {
            Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            ).also { bmp ->
                val canvas = Canvas(bmp)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable.draw(canvas)
            }
        }
    }.let { bitmap -> bmpToByteArray(bitmap) }

    /**
     * Runs off the calling thread. The whole directory, including itself, is deleted only when it
     * lists more than five entries; getTempFilePath recreates it later with mkdirs.
     */
    fun cleanShareDir() {
        Task.callInBackground {
            YHShareFileProvider.getShareDir()?.takeIf {
                it.list()?.size ?: 0 > 5
            }?.also { deleteDir(it) }
        }
    }

    /**
     * Recurses depth-first and stops at the first failed delete, returning false with some files
     * already gone. A missing directory counts as success, while a regular file counts as failure.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir == null) return false
        // 目录不存在，视为已删除
        if (!dir.exists()) return true
        if (!dir.isDirectory) return false
        dir.listFiles()?.forEach {
            when {
                it.isFile -> if (!it.delete()) return false
                it.isDirectory -> if (!deleteDir(it)) return false
            }
        }
        return dir.delete()
    }

    /**
     * Without a fileName a random UUID is used, so repeated calls with the same fileName overwrite
     * the same file. Returns null when neither an explicit nor a default directory is available.
     */
    private fun getTempFilePath(
        shareDir: File? = null,
        fileName: String? = null,
        extension: String
    ): String? {
        return (shareDir ?: YHShareFileProvider.getShareDir()).also {
            if (it != null && !it.exists()) it.mkdirs()
        }?.resolve(
            "${fileName ?: UUID.randomUUID()}$extension"
        )?.absolutePath
    }

    /**
     * Bitmap压缩 大小
     */
    private fun bmpToByteArray(bitmap: Bitmap, maxKByte: Int? = null): ByteArray {
        // With a cap, each round re-encodes at a lower quality (80, 60, 40, 20) and then halves
        // the bitmap's dimensions. There are at most four rounds, so the result can still exceed
        // maxKByte.
        return ByteArrayOutputStream().use {
            if (maxKByte == null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                var options = 80
                var mbp = bitmap
                //循环判断如果压缩后图片是否大于maxKByte,大于继续压缩
                while (it.size() > maxKByte * 1024 && options != 0) {
                    //重置ByteArrayOutputStream即清空ByteArrayOutputStream以便重新写入
                    it.reset()
                    mbp.compress(
                        Bitmap.CompressFormat.PNG, options,
                        it
                    )
                    //每次都减少20
                    options -= 20
                    if (it.size() <= maxKByte * 1024) {
                        return@use it.toByteArray()
                    }
                    // Halving requests a width×height/4 pixel budget, which gives a sample size of
                    // 2 on a re-decode of the just-encoded bytes.
                    mbp = scaleImgBytes(it.toByteArray(), mbp.width / 2, mbp.height / 2)
                    // This check compares in-memory pixel bytes, not encoded size. In RGB_565 a
                    // 100×80 bitmap counts as 16,000 bytes.
                    if (mbp.byteCount <= maxKByte * 1024) {
                        it.reset()
                        mbp.compress(Bitmap.CompressFormat.PNG, 100, it)
                        return@use it.toByteArray()
                    }
                }
            }
            it.toByteArray()
        }
    }

    private fun scaleImgBytes(
        bytes: ByteArray,
        width: Int?,
        height: Int?
    ): Bitmap {
        val options = BitmapFactory.Options()
        // The first decode only fills outWidth and outHeight, which the sample-size helpers read.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)

        // Example: a 120×120 budget gives 14,400 pixels. A 1200×900 source has 1,080,000 pixels,
        // and ceil(sqrt(75)) = 9, which rounds up to a sample size of 16.
        options.inSampleSize = if (width != null && height != null) {
            computeSampleSize(options, -1, width * height)
        } else {
            computeLubanSize(options)
        }
        options.inJustDecodeBounds = false
        // RGB_565 drops alpha and halves memory per pixel.
        options.inPreferredConfig = Bitmap.Config.RGB_565

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }

    /**
     * Luban高效压缩算法
     */
    private fun computeLubanSize(
        options: BitmapFactory.Options
    ): Int {
        var height = options.outHeight
        var width = options.outWidth

        // Odd sides are rounded up to even before the ratio is taken.
        if (width % 2 == 1) {
            width += 1
        }

        if (height % 2 == 1) {
            height += 1
        }

        val longSide: Int = max(width, height)
        val shortSide: Int = min(width, height)

        val scale = shortSide / longSide.toFloat()
        //scale <= 1.0f 且 scale > 0.5625
        if (scale <= 1.0f && scale > 0.5625f) {
            // Example: 3000×2000 has a ratio of 0.667 and a long side under 4990, so the sample
            // size is 2.
            return when {
                longSide < 1664 -> 1
                longSide < 4990 -> 2
                longSide in 4990..10239 -> 4
                else -> {
                    (longSide / 1280).takeIf { it != 0 } ?: 1
                }
            }
        }
        //scale <= 0.5625 && scale >  0.5
        if (scale <= 0.5625 && scale > 0.5) {
            // Example: 1080×1920 has a ratio of exactly 0.5625, so it lands here, and 1920/1280
            // gives 1.
            return (longSide / 1280).takeIf { it != 0 } ?: 1
        }
        //scale <= 0.5
        return ceil(longSide / (1280.0 / scale)).toInt()
    }

    /**
     * 按最大像素数计算 inSampleSize (不大于8时取2的幂, 否则取8的倍数)
     */
    private fun computeSampleSize(
        options: BitmapFactory.Options,
        minSideLength: Int,
        maxNumOfPixels: Int
    ): Int {
        // Results up to 8 round up to a power of two (3 becomes 4); larger ones round up to a
        // multiple of 8 (9 becomes 16).
        val initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels)
        return if (initialSize <= 8) {
            var roundedSize = 1
            while (roundedSize < initialSize) {
                roundedSize = roundedSize shl 1
            }
            roundedSize
        } else {
            (initialSize + 7) / 8 * 8
        }

    }

    private fun computeInitialSampleSize(
        options: BitmapFactory.Options,
        minSideLength: Int,
        maxNumOfPixels: Int
    ): Int {
        val w = options.outWidth.toDouble()
        val h = options.outHeight.toDouble()

        // lowerBound is the smallest whole sample size that brings the pixel count within
        // maxNumOfPixels.
        val lowerBound = if (maxNumOfPixels == -1) 1 else ceil(
            sqrt(w * h / maxNumOfPixels)
        ).toInt()
        // Callers here pass -1, so upperBound is 128 and the result is lowerBound either way.
        val upperBound = if (minSideLength == -1) 128 else min(
            floor(w / minSideLength),
            floor(h / minSideLength)
        ).toInt()

        // If the pixel budget needs more reduction than the side limit allows, the budget wins.
        if (upperBound < lowerBound) {
            return lowerBound
        }

        return if (maxNumOfPixels == -1 && minSideLength == -1) {
            1
        } else if (minSideLength == -1) {
            lowerBound
        } else {
            upperBound
        }
    }
}
