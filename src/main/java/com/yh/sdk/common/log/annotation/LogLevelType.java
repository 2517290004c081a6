/*
 * Source-retained IntDef that lets lint restrict an int to the six Log priority constants; it has
 * no effect at runtime.
 */
package com.yh.sdk.common.log.annotation;

import android.util.Log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({Log.ASSERT, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE})
@Retention(RetentionPolicy.SOURCE)
public @interface LogLevelType {
}
