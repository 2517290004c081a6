/*
 * Exposes static entry points for Unity that forward to the GameLogManager singleton. Log calls
 * map Unity's preset number through LogTransformUtils.logPresetType before queueing, and the
 * Immediately variants flush right after queueing. The version, source id and user id setters
 * become custom fields on every later record, while QPS, batch size and interval go to the store
 * or the timer.
 */
package com.yh.sdk.logdelivery

import com.google.gson.reflect.TypeToken
import com.yh.sdk.common.log.LogTransformUtils
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.core.UnityWrapper
import com.yh.sdk.logdelivery.codec.StringDecoder
import org.json.JSONArray

/** LogUnityWrapper, 与 Unity 对接的接口. */
object LogUnityWrapper {

  @JvmStatic
  fun getBLogData(callback: UnityWrapper.UnityAction<ByteArray?>) {
    GameLogManager.instance.setLogCallback(callback)
  }

  @JvmStatic fun getBLogState(): Int = GameLogManager.instance.getLogState()

  @JvmStatic
  fun log(logName: String?, logType: String?, preset: Int) {
    log(logName, logType, null, preset)
  }

  @JvmStatic
  fun logImmediately(logName: String?, logType: String?, preset: Int) {
    logImmediately(logName, logType, null, preset)
  }

  @JvmStatic
  fun logMulti(multi: String) {
    // Parses a JSON array of log objects, and if parsing yields null nothing is queued.
    val logs = GsonUtils.getObject(multi, JSONArray::class.java)
    logs?.let {
      val size = it.length()
      for (i in 0 until size) {
        val json = it.optJSONObject(i)
        // Name, type and content are read only when their key is present and stay null otherwise;
        // optString turns non-string values into text.
        val logName =
            if (json.has(StringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
              json.optString(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            } else {
              null
            }
        val logType =
            if (json.has(StringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
              json.optString(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            } else {
              null
            }
        val logContent =
            if (json.has(StringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
              json.optString(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            } else {
              null
            }
        // A missing preset reads as 0 before it is mapped.
        val preset = json.optInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0)
        // A missing timestamp stays null, so enqueueLog stamps the record with the current time.
        val timestamps =
            if (json.has(StringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
              json.optLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            } else {
              null
            }
        GameLogManager.instance.enqueueLog(
          logName,
          logType,
          logContent,
          timestamps,
          LogTransformUtils.logPresetType(preset)
        )
      }
    }
  }

  @JvmStatic
  fun logMultiImmediately(multi: String) {
    logMulti(multi)
    // There is one flush after the whole batch is queued, not one per record.
    GameLogManager.instance.flush()
  }

  @JvmStatic
  fun registerBLogStateChangeListener() {
    GameLogManager.instance.setLogStateListener {
      // Each state change reaches Unity as its decimal text through sendMessage.
      UnityWrapper.sendMessage(
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        it.toString(),
      )
    }
  }

  @JvmStatic
  fun registerSuperPresets(presets: String?) {
    // Null or unparseable JSON becomes null through runCatching, and addSuperPresets ignores null,
    // so bad input leaves the presets unchanged; good input is merged, not replaced.
    runCatching {
        GsonUtils.gson()
          .fromJson<Map<String, Any?>>(
            presets,
            TypeToken.getParameterized(
                Map::class.java,
                String::class.java,
                Any::class.java
              )
              .type
          )
      }
      .getOrNull()
      .let { GameLogManager.instance.addSuperPresets(it) }
  }

  @JvmStatic
  fun setAppVersion(appVersion: String?) {
    // Stored as a custom field, so it is attached to every record queued after this call.
    GameLogManager.instance.putCustomField(
      StringDecoder.decode(byteArrayOf(), byteArrayOf()),
      appVersion
    )
  }

  @JvmStatic
  fun setMaxQPS(maxQPS: Int) {
    GameLogManager.instance.setMaxQps(maxQPS)
  }

  @JvmStatic
  fun setMaxSize(maxSize: Int) {
    GameLogManager.instance.setMaxSize(maxSize)
  }

  @JvmStatic
  fun setSourceId(sourceId: String?) {
    GameLogManager.instance.putCustomField(
      StringDecoder.decode(byteArrayOf(), byteArrayOf()),
      sourceId
    )
  }

  @JvmStatic
  fun setTimeInterval(timeInterval: Long) {
    // Milliseconds between periodic flushes.
    GameLogManager.instance.setTimeInterval(timeInterval)
  }

  @JvmStatic fun setUID(uid: String?) {
    GameLogManager.instance.putCustomField(
      StringDecoder.decode(byteArrayOf(), byteArrayOf()),
      uid
    )
  }

  @JvmStatic
  fun log(logName: String?, logType: String?, logContent: String?, preset: Int) {
    GameLogManager.instance.logEvent(logName, logType, logContent, LogTransformUtils.logPresetType(preset))
  }

  @JvmStatic
  fun logImmediately(logName: String?, logType: String?, logContent: String?, preset: Int) {
    GameLogManager.instance.run {
      logEvent(logName, logType, logContent, LogTransformUtils.logPresetType(preset))
      flush()
    }
  }
}
