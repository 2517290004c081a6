/*
 * Logging interface with four level groups, d, i, w and e, each declaring six overloads: a message
 * alone, or a message with Map or String data, each form with or without a LogPresetType preset.
 * LoggerPrinter fills in PRESET_NORMAL for the forms that omit a preset, and turns Map data into
 * JSON before handing it to adapters.
 */
package com.yh.sdk.common.log;

import com.yh.sdk.common.log.annotation.LogPresetType;

import java.util.Map;

public interface Printer {

    void d(String message);

    void d(String message, @LogPresetType int logPreset);

    void d(String message, Map<String, Object> data);

    void d(String message, Map<String, Object> data, @LogPresetType int logPreset);

    void d(String message, String data);

    void d(String message, String data, @LogPresetType int logPreset);

    void e(String message);

    void e(String message, @LogPresetType int logPreset);

    void e(String message, Map<String, Object> data);

    void e(String message, Map<String, Object> data, @LogPresetType int logPreset);

    void e(String message, String data);

    void e(String message, String data, @LogPresetType int logPreset);

    void i(String message);

    void i(String message, @LogPresetType int logPreset);

    void i(String message, Map<String, Object> data);

    void i(String message, Map<String, Object> data, @LogPresetType int logPreset);

    void i(String message, String data);

    void i(String message, String data, @LogPresetType int logPreset);

    void w(String message);

    void w(String message, @LogPresetType int logPreset);

    void w(String message, Map<String, Object> data);

    void w(String message, Map<String, Object> data, @LogPresetType int logPreset);

    void w(String message, String data);

    void w(String message, String data, @LogPresetType int logPreset);

}
