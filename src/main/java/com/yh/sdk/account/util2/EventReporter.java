/*
 * Turns SDK events into log entries. Each public method puts its arguments into a new HashMap
 * under decoded key names. It then hands the map, with a decoded topic, to postEvent, which writes
 * it at info level through AccountLogger.LOGGER. reportEvent differs by passing only the title
 * string to the logger, without a map.
 */
package com.yh.sdk.account.util2;

import com.yh.sdk.account.official.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    /**
     * The single path for map events; every report method except reportEvent ends here.
     */
    private static void postEvent(String topic, Map<String, Object> data) {
        AccountLogger.LOGGER.i(topic, data);
    }

    public static void reportCodeAndMessage(int code, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
        // HashMap accepts a null value, so a null message is passed through to the logger as is.
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
        postEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
    }

    public static void reportMessage(String message) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
        postEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
    }

    public static void reportCodeWithDetail(int status, String detailMessage) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), status);
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), detailMessage);
        postEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
    }

    /**
     * Used only by reportEvent; logs the text alone, without a topic or map.
     */
    private static void logEvent(String event) {
        AccountLogger.LOGGER.i(event);
    }

    /**
     * Three entries: the name, the code boxed as Integer, and the message.
     */
    public static void reportFullEvent(String eventName, int code, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventName);
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
        postEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
    }

    public static void reportCodeAndData(int code, String payload) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), payload);
        postEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
    }

    public static void reportEvent(String title) {
        logEvent(title);
    }

    public static void reportError(int errorCode, String errorMessage) {
        Map<String, Object> bundle = new HashMap<>();
        bundle.put(StringDecoder.decode(new byte[]{}, new byte[]{}), errorCode);
        bundle.put(StringDecoder.decode(new byte[]{}, new byte[]{}), errorMessage);
        postEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), bundle);
    }
}
