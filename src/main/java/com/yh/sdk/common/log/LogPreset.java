/*
 * Integer constants naming the three log presets: normal, tiny and full.
 */
package com.yh.sdk.common.log;

public interface LogPreset {

    int PRESET_NORMAL = 0;

    int PRESET_TINY = 1;

    int PRESET_FULL = 2;

}
