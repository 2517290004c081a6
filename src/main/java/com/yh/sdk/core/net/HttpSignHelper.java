/*
 * Builds the Authorization value for a request by assembling a canonical text and signing it with
 * a shared secret. The text has five newline-ended parts in fixed order: upper-case method, host
 * with any non-default port, the API path from SignData, sorted query pairs and sorted x-yh-
 * headers. The body part follows with no newline. For example, a GET over https to host h on port
 * 8443 with ?b=2&a=1, header X-YH-Id: 7, api /p and no body gives
 * "GET\nh:8443\n/p\na=1&b=2\nx-yh-id:7\n" followed by the empty-body constant. The receiving side
 * must rebuild the same text, so changing the order, separators or case changes the signature.
 */
package com.yh.sdk.core.net;

import com.yh.sdk.common.net.wrapper.entity.SignData;
import com.yh.sdk.common.util.CipherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class HttpSignHelper {

    private static final String AUTHORIZATION_FORMAT_TEXT = "YH %s";

    /**
     * Fixed text used in place of the body part whenever the body is null or empty, in both body
     * modes.
     */
    private static final String EMPTY_BODY_DIGEST = "2jmj7l5rSw0yVb/vlWAYkK/YBwk=";

    public static String sign(String secretBase64, Request request, SignData signData) {

        HttpUrl url = request.url();
        StringBuilder signingBuilder = new StringBuilder();
        //Appends the Verb
        appendVerb(signingBuilder, request.method());
        //Appends the API Host
        appendHost(signingBuilder, url);
        //Appends the API Path
        appendApi(signingBuilder, signData.getApi());
        //Appends the Query
        appendQuery(signingBuilder, url);
        //Appends the Headers
        appendHeader(signingBuilder, request.headers());

        if (signData.isEncodedBody()) {
            // Appends the Body directly
            appendEncodeBody(signingBuilder, signData.getBody());
        } else {
            // Appends the Base64 encoded Body Sha1 digest
            appendBody(signingBuilder, signData.getBody());
        }

        // The secret arrives base64-encoded and is decoded to raw key bytes before CipherUtils
        // signs the text. The result is wrapped as "YH <signature>".
        String signature = CipherUtils.getHmacSha1Base64String(signingBuilder.toString(),
                CipherUtils.base64Decode(secretBase64));
        return String.format(AUTHORIZATION_FORMAT_TEXT, signature);
    }

    private static void appendVerb(StringBuilder builder, String method) {
        builder
                .append(method.toUpperCase())
                .append("\n");
    }

    private static void appendHost(StringBuilder builder, HttpUrl url) {
        String hostName = url.host();
        // Default ports are left out, so https on 443 gives just "h" while 8443 gives "h:8443".
        builder.append(hostName)
                .append(url.port() == HttpUrl.defaultPort(url.scheme()) ? "" : ":" + url.port())
                .append("\n");
    }

    private static void appendApi(StringBuilder builder, String api) {
        builder.append(api)
                .append("\n");
    }

    private static void appendQuery(StringBuilder builder, HttpUrl url) {
        Set<String> names = url.queryParameterNames();
        // A query parameter with no '=' has a null value and is written empty, so ?a gives "a=".
        String query = commonSortKeyValue(names, url::queryParameterValues, "%s=%s", "&");
        builder.append(query)
                .append("\n");
    }

    private static void appendHeader(StringBuilder builder, Headers headers) {
        Map<String, List<String>> xyhHeaders = null;
        if (headers != null) {
            for (String key : headers.names()) {
                if (key == null) {
                    continue;
                }
                // Only headers whose name starts with x-yh- in any case are signed. Names are
                // lower-cased, so X-YH-Id and x-yh-id sign alike. With no such header this part is
                // an empty line.
                if (key.toLowerCase().startsWith("x-yh-")) {
                    if (xyhHeaders == null) {
                        xyhHeaders = new HashMap<>();
                    }
                    xyhHeaders.put(key.toLowerCase(), headers.values(key));
                }
            }
        }
        String header = commonSortKeyValue(xyhHeaders != null ? xyhHeaders.keySet() : null, xyhHeaders != null ? xyhHeaders::get : null, "%s:%s", "\n");
        builder.append(header)
                .append("\n");
    }

    private static void appendEncodeBody(StringBuilder builder, byte[] body) {
        if (body == null || body.length == 0) {
            builder.append(EMPTY_BODY_DIGEST);
        } else {
            // In encoded mode the body bytes go in as text rather than as a digest.
            builder.append(new String(body));
        }
    }

    private static void appendBody(StringBuilder builder, byte[] body) {
        if (body == null || body.length == 0) {
            builder.append(EMPTY_BODY_DIGEST);
        } else {
            builder.append(CipherUtils.getSha1Base64String(body));
        }
    }

    /**
     * Joins key/value pairs in sorted key order using the given format and separator. A key with
     * several values gives one pair per value, in sorted value order, and a key with no values
     * gives one pair with an empty value. For keys {b, a} with b -> [2, 1] and a -> [] under
     * "%s=%s" and "&", the result is "a=&b=1&b=2". Null or empty keys give "".
     */
    public static String commonSortKeyValue(Set<String> keys, Function<String, List<String>> valueFunc, String format, String separator) {
        if (keys == null || keys.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // String.compareTo orders keys case-sensitively, with upper case before lower case.
        Set<String> sortedKeys = new TreeSet<>(String::compareTo);
        sortedKeys.addAll(keys);
        for (Iterator<String> keyIterator = sortedKeys.iterator(); keyIterator.hasNext(); ) {
            String key = keyIterator.next();
            if (key == null) {
                continue;
            }
            List<String> values = null;
            if (valueFunc != null) {
                values = valueFunc.apply(key);
            }
            if (values == null || values.isEmpty()) {
                builder.append(String.format(format, key, ""));
            } else if (values.size() > 1) {
                List<String> sortedValues = new ArrayList<>(values);
                Collections.sort(sortedValues);
                for (Iterator<String> valueIterator = sortedValues.iterator(); valueIterator.hasNext(); ) {
                    String value = valueIterator.next();
                    builder.append(String.format(format, key, value == null ? "" : value));
                    if (valueIterator.hasNext()) {
                        builder.append(separator);
                    }
                }
            } else {
                String value = values.get(0);
                builder.append(String.format(format, key, value == null ? "" : value));
            }
            if (keyIterator.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * Minimal function type so that callers can pass method references such as
     * url::queryParameterValues.
     */
    public interface Function<I, O> {
        O apply(I in);
    }

}
