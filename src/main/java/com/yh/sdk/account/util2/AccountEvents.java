/*
 * Builds analytics events for account flows and hands them to the IAnalyticsService that
 * ServiceManager returns at call time. Each map-based report method fills a fresh HashMap with
 * keys from StringDecoder and passes it, with an event name also from StringDecoder, to sendEvent
 * or sendEventWithType. The name-only reports go through sendPlainEvent or straight to
 * sendEventWithCode. Many methods keep a private static counter that they pre-increment before
 * sending, so the event carries how many times that method has run in this process. When no
 * analytics service is found, events are dropped, but counters still advance.
 */
package com.yh.sdk.account.util2;

import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.spi.IAnalyticsService;
import com.yh.sdk.account.official.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the counters live as long as the loaded class and go back to 0 only
 * when the class is loaded again.
 */
public class AccountEvents {

    /**
     * Sends with type value 0. Every map-based report uses this except reportCodeMessageType,
     * which passes 2 to sendEventWithType itself.
     */
    private static void sendEvent(String eventId, Map<String, Object> data) {
        sendEventWithType(eventId, data, 0);
    }

    /**
     * Plain events carry no map, only the event name and the value 0. reportCode2 skips this
     * helper so that it can send 2 instead.
     */
    private static void sendPlainEvent(String eventId) {
        sendEventWithCode(eventId, 0);
    }

    /**
     * countA belongs to reportCountA even though it is declared among earlier methods. Like every
     * counter here it starts at 0 and changes only by pre-increment.
     */
    private static int countA = 0;

    /**
     * Code and message go into one map under two decoded keys. A null message is stored as is,
     * since HashMap accepts null values.
     */
    public static void reportCodeMessage(int code, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), code);
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), message);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    public static void reportPlainD() {
        sendPlainEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    private static int countO = 0;

    public static void reportCountO() {
        Map<String, Object> data = new HashMap<>();
        // Pre-increment means the first call sends 1, the second 2, and so on. The counter grows
        // even when no analytics service is registered, because it is bumped while the map is
        // built, before the service is looked up.
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countO);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    public static void reportCountA() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countA);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    public static void reportPlainG() {
        sendPlainEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    public static void reportPlainH() {
        sendPlainEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    private static int countC3 = 0;

    public static void reportCountC3() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countC3);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    private static int countE = 0;

    public static void reportCountE() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countE);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    public static void reportPlainK() {
        sendPlainEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    private static int countG = 0;

    /**
     * As with the other count reports, the map gets a single put, holding the counter's new value.
     */
    public static void reportCountG() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countG);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    private static int countH = 0;

    public static void reportCountH() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countH);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    private static int countD = 0;

    public static void reportCountD() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countD);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    public static void reportPlainO() {
        sendPlainEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    private static int countK = 0;

    public static void reportCountK() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countK);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    private static int countJ = 0;

    public static void reportCountJ() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countJ);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    private static int countI = 0;

    public static void reportCountI() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countI);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    private static int countM = 0;

    public static void reportCountM() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countM);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    /**
     * Goes straight to sendEventWithCode with 2, unlike the plain reports, which pass 0 through
     * sendPlainEvent.
     */
    public static void reportCode2() {
        sendEventWithCode(StringDecoder.decode(new byte[]{},
                new byte[]{}), 2);
    }

    public static void reportPlainU() {
        sendPlainEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    private static int countN = 0;

    public static void reportCountN() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countN);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    private static int countF = 0;

    public static void reportCountF() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countF);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    // Forwards the event to the analytics service, if one is registered.
    private static void sendEventWithType(String type, Map<String, Object> data, int typeValue) {
        // The service is looked up on every call rather than cached, so a service that
        // ServiceManager starts returning later is used from the next event on.
        IAnalyticsService analyticsService = ServiceManager.get(IAnalyticsService.class);
        // With no service the event is discarded without notice. Nothing in this class queues or
        // retries it.
        if (analyticsService != null) {
            analyticsService.track(type, data, typeValue);
        }
    }

    public static void reportCodeMessageType(int code, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), code);
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), message);
        // Builds the same map as reportCodeMessage, but sends it with type value 2 instead of the
        // 0 that sendEvent would pass.
        sendEventWithType(StringDecoder.decode(new byte[]{},
                new byte[]{}), data, 2);
    }

    /**
     * Value reports pass the caller's number through unchanged and keep no counter, so repeated
     * calls with the same value send the same data.
     */
    public static void reportValueD(int value) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), value);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    public static void reportValueE(int value) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), value);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    public static void reportValueF(int value) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), value);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    /**
     * Uses the two-argument track overload with no data map, so these events carry only a name and
     * an integer.
     */
    private static void sendEventWithCode(String code, int someValue) {
        IAnalyticsService analyticsService = ServiceManager.get(IAnalyticsService.class);
        if (analyticsService != null) {
            analyticsService.track(code, someValue);
        }
    }

    public static void reportResult(boolean success, int code, String message) {
        Map<String, Object> data = new HashMap<>();
        // Success is encoded as 1 or 0 rather than as a boolean. For success=true only this put
        // runs and code and message are ignored. For success=false with, say, code 500 and message
        // "timeout", the map also gets 500 and "timeout".
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), (success ? 1 : 0));
        if (!success) {
            data.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), code);
            data.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), message);
        }
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    /**
     * Follows the same steps as reportResult: the success flag always, plus code and message only
     * on failure.
     */
    public static void reportResultB(boolean success, int code, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), (success ? 1 : 0));
        if (!success) {
            data.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), code);
            data.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), message);
        }
        sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
    }

    /**
     * Unlike the rest of the class, this sends nothing. It passes null to setPlayerId on the
     * shared YHSDK instance.
     */
    public static void clearPlayerId() {
        YHSDK.sharedInstance().setPlayerId(null);
    }

    /**
     * countB is shared by reportStringB and reportCodeStringB, so calls to either advance one
     * sequence. reportStringB followed by reportCodeStringB sends 1, then 2.
     */
    private static int countB = 0;

    public static void reportStringB(String message) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), message);
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countB);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);

    }

    private static int countL = 0;

    public static void reportCountL() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countL);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    /**
     * Puts message, code and the shared counter. HashMap keeps no insertion order, so anything
     * reading the map must not rely on the order of these puts.
     */
    public static void reportCodeStringB(int code, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), message);
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), code);
        // Increments the same countB as reportStringB rather than a counter of its own.
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countB);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);

    }

    public static void reportValueB(int value) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), value);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    public static void reportValueC(int value) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), value);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    /**
     * An int counter wraps to Integer.MIN_VALUE after Integer.MAX_VALUE increments, because Java
     * int arithmetic does not saturate. This holds for every counter in the class.
     */
    private static int countP = 0;

    public static void reportCountP() {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), ++countP);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    /**
     * Third copy of the result-map pattern. A change to how success or failure details are encoded
     * has to be made here, in reportResult and in reportResultB alike.
     */
    public static void reportResultA(boolean success, int code, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), (success ? 1 : 0));
        if (!success) {
            data.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), code);
            data.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), message);
        }
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    /**
     * Sends the value in a one-entry map through sendEvent with type 0, the same path as the
     * lettered value reports.
     */
    public static void reportValue(int value) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), value);
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

    /**
     * The flag is sent as 1 or 0, matching how the result reports encode success, so anything
     * reading the events sees the same integer form.
     */
    public static void reportFlag(boolean flag) {
        Map<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), (flag ? 1 : 0));
        sendEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), data);
    }

}
