/*
 * Produces a signature string for an OkHttp request by building a canonical text and transforming
 * it. buildSignature appends, in a fixed order, the upper-cased method, the host with any
 * non-default port, the API path from SignData, the sorted query, the selected headers and finally
 * the body, raw or hashed, each section but the last ended by a newline. That text goes through
 * NcoUtils.readData and the result is inserted into SIGNATURE_FORMAT. The order and the separators
 * are part of the signed content, so changing either changes every signature.
 */
package com.yh.sdk.core.interceptor;

import com.yh.sdk.common.net.wrapper.entity.SignData;
import com.yh.sdk.common.util.CipherUtils;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.util.NcoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds the signature of a request.
 */
class RequestSigner {
    private static final String EMPTY_BODY;
    private static final String SIGNATURE_FORMAT;

    static {
        EMPTY_BODY = Resources.get(new byte[]{}, new byte[]{});
        SIGNATURE_FORMAT = Resources.get(new byte[]{}, new byte[]{});
    }

    /**
     * <p>
     * Generate signature
     * <p>
     *
     * @param request The http request
     * @param sign The sign data
     * @return Signature
     */
    static String buildSignature(Request request, SignData sign) {
        HttpUrl jsonUrl = request.url();
        StringBuilder stringBuilder = new StringBuilder();
        appendMethod(stringBuilder, request.method());
        appendHost(stringBuilder, jsonUrl);
        appendLine(stringBuilder, sign.getApi());
        appendQuery(stringBuilder, jsonUrl);
        appendHeaders(stringBuilder, request.headers());
        // isEncodedBody chooses between embedding the body text itself and embedding only its
        // hash; a null or empty body gives EMPTY_BODY either way.
        if (sign.isEncodedBody()) {
            appendRawBody(stringBuilder, sign.getBody());
        } else {
            appendBodyHash(stringBuilder, sign.getBody());
        }

        return String.format(SIGNATURE_FORMAT,
                NcoUtils.readData(stringBuilder.toString()));
    }

    private static void appendMethod(StringBuilder sb, String method) {
        sb.append(method.toUpperCase());
        sb.append("\n");
    }

    private static void appendQuery(StringBuilder sb, HttpUrl url) {
        sb.append(ParamFormatter.joinEntries(url.queryParameterNames(),
            url::queryParameterValues, Resources.get(new byte[]{}, new byte[]{}),
            Resources.get(new byte[]{}, new byte[]{})));
        sb.append("\n");
    }

    private static void appendRawBody(StringBuilder sb, byte[] body) {
        if (body == null || body.length == 0) {
            sb.append(EMPTY_BODY);
        } else {
            // new String(body) decodes the bytes with the platform default charset.
            sb.append(new String(body));
        }
    }

    private static void appendHost(StringBuilder sb, HttpUrl url) {
        sb.append(url.host());
        // The port is added only when it differs from the scheme's default: https on 443 gives
        // just the host, while port 8443 gives the host, the separator and 8443.
        sb.append(url.port() != HttpUrl.defaultPort(url.scheme())
            ? Resources.get(new byte[]{}, new byte[]{}) + url.port() : "");
        sb.append("\n");
    }

    private static void appendLine(StringBuilder sb, String value) {
        sb.append(value);
        sb.append("\n");
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        Map<String, List<String>> headerMap = null;
        if (headers != null) {
            for (String name : headers.names()) {
                // Only headers whose lower-cased name starts with a fixed prefix are signed; keys
                // are stored lower-cased so a header signs the same whatever its case.
                if (name != null && name.toLowerCase().startsWith(Resources.get(new byte[]{}, new byte[]{}))) {
                    if (headerMap == null) {
                        headerMap = new HashMap<>();
                    }
                    headerMap.put(name.toLowerCase(), headers.values(name));
                }
            }
        }

        // When no header matches, set and lookup stay null and joinEntries returns an empty
        // string, leaving this section as a lone newline.
        Set<String> set = null;
        if (headerMap != null) {
            set = headerMap.keySet();
        }
        ParamFormatter.ValueLookup<String, List<String>> lookup = null;
        if (headerMap != null) {
            Map<String, List<String>> map = headerMap;
            lookup = map::get;
        }
        // Header items are separated by newlines, not by the joiner used for the query.
        sb.append(ParamFormatter.joinEntries(set, lookup, Resources.get(new byte[]{}, new byte[]{}), "\n"));
        sb.append("\n");
    }

    private static void appendBodyHash(StringBuilder sb, byte[] body) {
        // Base64 of the body's SHA-1
        if (body == null || body.length == 0) {
            sb.append(EMPTY_BODY);
        } else {
            sb.append(CipherUtils.getSha1Base64String(body));
        }
    }
}
