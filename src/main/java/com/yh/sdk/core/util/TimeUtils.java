package com.yh.sdk.core.util;

import android.os.SystemClock;

import com.yh.sdk.core.core.utils.UtilsApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Pair;

/**
 * The current time by the server's clock: the server time last fetched by UtilsApi, moved on by
 * the time elapsed since (the device's own clock until a fetch succeeds).
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long getRealNowTimeMillis() {
        Pair<Long, Long> sync = UtilsApi.getTimeMillis();
        return sync.getSecond() + (SystemClock.elapsedRealtime() - sync.getFirst());
    }

    /** The same moment as ISO 8601 in UTC, for example 2024-05-01T08:30:00.000Z. */
    public static String getRealNowUTCISO8601Time() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(getRealNowTimeMillis()));
    }
}
