/*
 * Collects one HTTP request through chained setters and turns it into an OkHttp call. The static
 * factories wrap a Param for GET, form, JSON or raw-body POST, and each setter stores its value
 * either in the Param or in this builder, then returns the concrete builder type. buildRequest
 * resolves a relative URL against the base URL and can gzip the body. toObservable hands the
 * client, a request supplier and a parser to ObservableCall, while execute sends the request
 * synchronously and applies the cache mode.
 */
package com.yh.sdk.common.net;

import com.yh.sdk.common.net.wrapper.cache.CacheMode;
import com.yh.sdk.common.net.wrapper.entity.DownStreamLimit;
import com.yh.sdk.common.net.wrapper.entity.SignData;
import com.yh.sdk.common.net.wrapper.param.Param;
import com.yh.sdk.common.net.wrapper.param.RxHttpBodyParam;
import com.yh.sdk.common.net.wrapper.param.RxHttpFormParam;
import com.yh.sdk.common.net.wrapper.param.RxHttpJsonParam;
import com.yh.sdk.common.net.wrapper.param.RxHttpNoBodyParam;
import com.yh.sdk.common.net.wrapper.parse.Parser;
import com.yh.sdk.common.net.wrapper.parse.SimpleParser;
import com.yh.sdk.common.net.wrapper.parse.YHResponse;
import com.yh.sdk.common.net.wrapper.parse.YHResponseParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * The SDK's request builder (the RxHttp façade with the SDK's own additions: a base URL per
 * request, signing, and the {@link YHResponse} parser). {@code P} is the param type and {@code R}
 * the concrete builder, so that each call returns it.
 */
@SuppressWarnings("unchecked")
public class RxHttp<P extends Param<P>, R extends RxHttp<P, R>> {

    protected final P param;
    private String baseUrl;
    private boolean gzipRequestBody;
    /**
     * The default is network only, so execute never touches the cache unless a mode is set.
     */
    private CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    /**
     * This is read from RxHttpPlugins when the builder is created, so a later change to the global
     * value does not affect this request.
     */
    private long cacheValidTime = RxHttpPlugins.getCacheValidTime();
    /**
     * Zero keeps the shared client's own timeout; see client().
     */
    private long connectTimeoutMillis, readTimeoutMillis, writeTimeoutMillis;
    /** The cap that a download reads while it runs. */
    DownStreamLimit downStreamLimit;

    protected RxHttp(P param) {
        this.param = param;
    }

    public static RxHttpNoBodyParam get(String url, Object... formatArgs) {
        return new RxHttpNoBodyParam(Param.get(format(url, formatArgs)));
    }

    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        return new RxHttpFormParam(Param.postForm(format(url, formatArgs)));
    }

    public static RxHttpJsonParam postJson(String url, Object... formatArgs) {
        return new RxHttpJsonParam(Param.postJson(format(url, formatArgs)));
    }

    public static RxHttpBodyParam postBody(String url, Object... formatArgs) {
        return new RxHttpBodyParam(Param.postBody(format(url, formatArgs)));
    }

    private static String format(String url, Object... formatArgs) {
        // Without arguments the URL is used as given, so a literal % in it is not read as a format
        // specifier; for example, get("user/%s", id) fills in the id.
        return formatArgs == null || formatArgs.length == 0 ? url : String.format(url, formatArgs);
    }

    /** The base that a relative URL of this request is resolved against. */
    public R setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    /** Signs the request with the given signing api version (see the sign interceptors). */
    public R sign(String api) {
        // Stored as a SignData tag on the Param, where the sign interceptors can look it up by
        // that type.
        param.tag(SignData.class, new SignData(api, null, false, null, false));
        return (R) this;
    }

    /** Whether the body is gzipped on the way out (with its Content-Encoding header). */
    public R gzipReqBody(boolean gzip) {
        gzipRequestBody = gzip;
        return (R) this;
    }

    /** How long a cached answer may be used, in milliseconds. */
    public R setCacheValidTime(long millis) {
        cacheValidTime = millis;
        return (R) this;
    }

    /** Which of cache and network answers {@link #execute()} first (the cache is RxHttpPlugins'). */
    public R setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return (R) this;
    }

    public R addHeader(String key, String value) {
        param.addHeader(key, value);
        return (R) this;
    }

    public R addAllHeader(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            param.addHeader(header.getKey(), header.getValue());
        }
        return (R) this;
    }

    public R setHeader(String key, String value) {
        param.setHeader(key, value);
        return (R) this;
    }

    public R addQuery(String key, Object value) {
        param.addQuery(key, value);
        return (R) this;
    }

    public R add(String key, Object value) {
        param.add(key, value);
        return (R) this;
    }

    public R addAll(Map<String, ?> map) {
        param.addAll(map);
        return (R) this;
    }

    public R downStreamLimit(DownStreamLimit limit) {
        this.downStreamLimit = limit;
        return (R) this;
    }

    public R tag(Object tag) {
        param.tag(Object.class, tag);
        return (R) this;
    }

    public <T> R tag(Class<? super T> type, T tag) {
        param.tag(type, tag);
        return (R) this;
    }

    public R connectTimeout(long millis) {
        connectTimeoutMillis = millis;
        return (R) this;
    }

    public R readTimeout(long millis) {
        readTimeoutMillis = millis;
        return (R) this;
    }

    public R writeTimeout(long millis) {
        writeTimeoutMillis = millis;
        return (R) this;
    }

    public Request buildRequest() {
        String url = param.getUrl();
        // Absolute http or https URLs, and every URL when no base is set, are left as they are;
        // the scheme check is case-sensitive.
        if (baseUrl != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            boolean baseSlash = baseUrl.endsWith("/");
            boolean urlSlash = url.startsWith("/");
            url = baseSlash && urlSlash ? baseUrl + url.substring(1)
                : baseSlash || urlSlash || url.isEmpty() ? baseUrl + url : baseUrl + "/" + url;
            // The joined URL is written back into the Param, so a later buildRequest sees an
            // absolute URL and does not join it again.
            param.setUrl(url);
        }
        Request request = param.buildRequest();
        RequestBody body = request.body();
        // Without gzip, or for a request with no body such as a GET, the Param's request is
        // returned unchanged.
        if (!gzipRequestBody || body == null) return request;
        Buffer gzipped = new Buffer();
        // Closing the sink finishes the gzip stream, including its trailer, before the bytes are
        // read below.
        try (BufferedSink sink = Okio.buffer(new GzipSink(gzipped))) {
            body.writeTo(sink);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The compressed bytes become a new body with the same media type, so the length sent is
        // the gzipped length.
        return request.newBuilder().header("Content-Encoding", "gzip")
            .method(request.method(), RequestBody.create(gzipped.readByteArray(), body.contentType())).build();
    }

    private OkHttpClient client() {
        OkHttpClient client = RxHttpPlugins.getOkHttpClient();
        // With no timeout set, the shared client is returned as is. Otherwise newBuilder derives a
        // client that shares the pool and dispatcher and overrides only the positive timeouts.
        if (connectTimeoutMillis == 0 && readTimeoutMillis == 0 && writeTimeoutMillis == 0) {
            return client;
        }
        OkHttpClient.Builder builder = client.newBuilder();
        if (connectTimeoutMillis > 0) builder.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
        if (readTimeoutMillis > 0) builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
        if (writeTimeoutMillis > 0) builder.writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    public <T> ObservableCall<T> toObservable(Parser<T> parser) {
        // buildRequest is passed as a method reference and not called here; the client, by
        // contrast, is fixed now from the current timeouts.
        return new ObservableCall<>(client(), this::buildRequest, parser);
    }

    public <T> ObservableCall<T> toObservable(Type type) {
        return toObservable(RxHttp.<T>parserOf(type));
    }

    public <T> ObservableCall<T> toObservable(Class<T> type) {
        return toObservable((Type) type);
    }

    public <T> ObservableCall<YHResponse<T>> toObservableYHRes(Type dataType) {
        return toObservable(new YHResponseParser<T>(dataType));
    }

    public <T> ObservableCall<YHResponse<T>> toObservableYHRes(Class<T> dataType) {
        return toObservableYHRes((Type) dataType);
    }

    /** Sends the request on the calling thread, reading or falling back to the cache as the cache mode says. */
    public Response execute() throws IOException {
        Request request = buildRequest();
        // Cache-first modes ask the cache before the network. ONLY_CACHE returns whatever comes
        // back, even OkHttp's 504. READ_CACHE_FAILED_REQUEST_NETWORK goes on to the network only
        // on a 504, which means nothing usable is cached.
        if (cacheMode == CacheMode.ONLY_CACHE || cacheMode == CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK) {
            Response cached = fromCache(request);
            if (cacheMode == CacheMode.ONLY_CACHE || cached.code() != 504) return cached;
            // The unused 504 answer is closed so its resources are released before the network
            // call.
            cached.close();
        }
        try {
            return client().newCall(request).execute();
        } catch (IOException e) {
            // Only REQUEST_NETWORK_FAILED_READ_CACHE falls back to the cache after a network
            // error. If the cache also answers 504, the original IOException is thrown instead.
            if (cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) throw e;
            Response cached = fromCache(request);
            if (cached.code() == 504) {
                cached.close();
                throw e;
            }
            return cached;
        }
    }

    /** The cached answer if it is younger than the valid time, else OkHttp's 504. */
    private Response fromCache(Request request) throws IOException {
        CacheControl onlyCached = new CacheControl.Builder().onlyIfCached()
            .maxStale((int) Math.min(Integer.MAX_VALUE, cacheValidTime / 1000), TimeUnit.SECONDS).build();
        return client().newCall(request.newBuilder().cacheControl(onlyCached).build()).execute();
    }

    public <T> T execute(Type type) throws IOException {
        // The response is closed right after parsing, so the parser must read everything it needs
        // inside onParse.
        try (Response response = execute()) {
            return RxHttp.<T>parserOf(type).onParse(response);
        }
    }

    public <T> T execute(Class<T> type) throws IOException {
        return execute((Type) type);
    }

    /** A {@code YHResponse<X>} type is read by the {@link YHResponseParser} of X. */
    private static <T> Parser<T> parserOf(Type type) {
        // Only the raw type is checked, so YHResponse<User> is parsed by the YHResponseParser of
        // User, while the bare class YHResponse falls to SimpleParser.
        if (type instanceof ParameterizedType
            && ((ParameterizedType) type).getRawType() == YHResponse.class) {
            return (Parser<T>) new YHResponseParser<>(((ParameterizedType) type).getActualTypeArguments()[0]);
        }
        return new SimpleParser<>(type);
    }
}
