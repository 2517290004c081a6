/*
 * Source-retained IntDef that lets lint restrict an int to the three LogPreset values; nothing
 * enforces this at runtime.
 */
package com.yh.sdk.common.log.annotation;

import androidx.annotation.IntDef;

import com.yh.sdk.common.log.LogPreset;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({LogPreset.PRESET_NORMAL, LogPreset.PRESET_TINY, LogPreset.PRESET_FULL})
@Retention(RetentionPolicy.SOURCE)
public @interface LogPresetType {
}
