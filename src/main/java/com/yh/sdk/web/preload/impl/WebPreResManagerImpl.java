/*
 * Caches web resources on disk so a WebView can be served them locally. preload loads a page in a
 * hidden FusionWebView, and each request it intercepts goes to preloadResource. URLs whose scheme
 * starts with "yhhttp" are turned into plain http(s) URLs and fetched in the background into
 * files, each tracked by a row in WebCacheSQLManager. Depending on the stored row, the fetch is a
 * full download, a conditional revalidation or a ranged resume. replaceResource later answers a
 * page's request from that file when the row is complete and fresh; otherwise it asks the page's
 * own JavaScript to load the remote URL. All download paths share mConnectionPoolMap to keep one
 * request per URL in flight, and the cleanup tasks remove rows and files whose delete timestamp
 * has passed.
 */
package com.yh.sdk.web.preload.impl;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import bolts.Task;

import com.yh.sdk.common.util.CipherUtils;
import com.yh.sdk.common.util.UiThreadUtils;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.web.container.FusionWebView;
import com.yh.sdk.web.container.MiddleWebViewClient;
import com.yh.sdk.web.preload.WebCacheSQLManager;
import com.yh.sdk.web.preload.WebPreResManager;
import com.yh.sdk.web.preload.bean.WebCacheEntity;
import com.yh.sdk.web.util.CacheUtils;
import com.yh.sdk.web.util.WebViewLogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebPreResManagerImpl implements WebPreResManager {

    private static final String YH_SCHEME_PREFIX = "yh";
    /**
     * The scheme checks use startsWith, so "yhhttps" also passes the "yhhttp" test; dropping the
     * first two characters of the URL turns either scheme into "http" or "https".
     */
    private static final String YH_SCHEME_HTTP = "yhhttp";
    private static final String YH_SCHEME_HTTPS = "yhhttps";
    /**
     * Seconds; it applies only to the connect timeout of the shared client, not to the separate
     * client built in judgeIfCacheNeedUpdate.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 15;
    /**
     * 604,800,000 ms, which fits in an int; it is used when neither clear-time header yields a
     * number.
     */
    private static final int DEFAULT_DELETE_TIME = 7 * 24 * 60 * 60 * 1000; // 一周
    private static WebPreResManagerImpl sInstance = null;
    /**
     * Hidden WebView used only for preloading; it is created, replaced and destroyed only inside
     * runnables posted to the UI thread.
     */
    private FusionWebView mPreloadWebView;
    /**
     * The map is used as a set of in-flight URLs, so every entry shares this one placeholder and
     * only key presence matters.
     */
    private static final Object sConstantObject = new Object();
    // 检查是否重复下载，同步下载，下载相同uri时直接丢弃
    private final Map<String, Object> mConnectionPoolMap = new ConcurrentHashMap<>();
    /**
     * Shared client for all background downloads, so cancelAllConnection can stop them through its
     * dispatcher.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .eventListener(new EventListener() {
                @Override
                public void callEnd(Call call) {
                    // Frees the URL's slot whenever OkHttp reports that a call ended or failed, in
                    // addition to the explicit removes in each callback; the key is OkHttp's
                    // string form of the request URL.
                    String url = call.request().url().toString();
                    mConnectionPoolMap.remove(url);
                    super.callEnd(call);
                }

                @Override
                public void callFailed(Call call, IOException ioe) {
                    String url = call.request().url().toString();
                    mConnectionPoolMap.remove(url);
                    super.callFailed(call, ioe);
                }
            })
            .build();
    /**
     * Holds one row per URL with the file path, validators, timestamps and a flag that is true
     * only after the file passed its MD5 check.
     */
    private final WebCacheSQLManager mWebCacheSQLManager;

    private WebPreResManagerImpl() {
        mWebCacheSQLManager = new WebCacheSQLManagerImpl();
        // Expired entries are purged asynchronously as soon as the singleton is first built.
        clearExpiredCache();
    }

    /**
     * Double-checked locking, so only the first calls take the lock and at most one instance is
     * constructed.
     */
    public static WebPreResManagerImpl getInstance() {
        if (sInstance == null) {
            synchronized (WebPreResManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new WebPreResManagerImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void preload(String url) {
        // A live Activity is needed to construct the WebView; without one, or with an empty URL,
        // the call does nothing.
        final Activity activity = YHSDK.sharedInstance().getActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The WebView must be built and driven on the UI thread, and destroying the previous one
        // first keeps only the latest preload page alive.
        UiThreadUtils.runOnUiThread(() -> {
            if (mPreloadWebView != null) {
                mPreloadWebView.destroy();
            }
            mPreloadWebView = new FusionWebView(activity);
            // Both overloads are overridden so interception covers the request-object and the
            // string callbacks; URLs preloadResource rejects return null and fall through to the
            // default handling.
            mPreloadWebView.setMiddleWebViewClient(new MiddleWebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    WebResourceResponse response = WebPreResManagerImpl.getInstance().preloadResource(url);
                    if (response != null) {
                        return response;
                    }
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    WebResourceResponse response = WebPreResManagerImpl.getInstance().preloadResource(url);
                    if (response != null) {
                        return response;
                    }
                    return super.shouldInterceptRequest(view, url);
                }
            });
            mPreloadWebView.loadUrl(url);
        });
    }

    @Override
    public void cancelAllConnection() {
        // Only the WebView teardown is posted to the UI thread; cancelling calls and clearing the
        // map happen immediately on the caller's thread.
        UiThreadUtils.runOnUiThread(() -> {
            if (mPreloadWebView != null) {
                mPreloadWebView.destroy();
                mPreloadWebView = null;
            }
        });
        mOkHttpClient.dispatcher().cancelAll();
        // Cleared after cancelling, so later preloads of the same URLs are not skipped as
        // duplicates.
        mConnectionPoolMap.clear();
    }

    @Override
    public void clearExpiredCache() {
        // Runs on a background thread. A row is removed together with its file once its delete
        // timestamp is earlier than now, e.g. a row saved with the default interval becomes
        // eligible one week after its headers were read.
        Task.callInBackground(() -> {
            List<WebCacheEntity> entities = mWebCacheSQLManager.queryAll();
            long currentTimestamp = System.currentTimeMillis();
            for (WebCacheEntity entity : entities) {
                if (entity.getDeleteTimestamp() < currentTimestamp) {
                    mWebCacheSQLManager.deleteByUrl(entity.getUrl());
                    CacheUtils.deleteCache(entity.getFilePath());
                }
            }
            return null;
        });
    }

    @Override
    public void clearAllCache(Runnable callback) {
        // Deletes every row and file regardless of timestamps, then runs the callback on the same
        // background thread, so the callback must be non-null and must switch threads itself for
        // UI work.
        Task.callInBackground(() -> {
            List<WebCacheEntity> entities = mWebCacheSQLManager.queryAll();
            for (WebCacheEntity entity : entities) {
                mWebCacheSQLManager.deleteByUrl(entity.getUrl());
                CacheUtils.deleteCache(entity.getFilePath());
            }
            callback.run();
            return null;
        });
    }

    @Override
    public WebResourceResponse preloadResource(String url) {

        // 1. 非法少数判断和兜底策略处理
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // 2. url 预处理
        Uri yhUri = Uri.parse(url);
        String scheme = yhUri.getScheme();

        // 3. 判断是否拦截此URL
        if (TextUtils.isEmpty(scheme) || !scheme.startsWith(YH_SCHEME_HTTP) && !scheme.startsWith(YH_SCHEME_HTTPS)) {
            return null;
        }

        // 4. 操作这个url
        String tempUrl = url.substring(2);
        handleResourceUrl(tempUrl);

        // 5. 返回
        return new WebResourceResponse("406", "UTF-8", null);
    }

    @Override
    public WebResourceResponse replaceResource(WebView webView, String url) {
        // 1. 非法少数判断和兜底策略处理
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // 2. 预处理
        Uri yhUri = Uri.parse(url);
        String scheme = yhUri.getScheme();

        // 3. 判断是否拦截此URL
        if (TextUtils.isEmpty(scheme) || !scheme.startsWith(YH_SCHEME_HTTP) && !scheme.startsWith(YH_SCHEME_HTTPS)) {
            return null;
        }

        // 4. 操作这个URL
        String tempUrl = url.substring(2);
        // Looked up by the stripped URL, the same key handleResourceUrl stores rows under.
        WebCacheEntity entity = mWebCacheSQLManager.queryByUrl(tempUrl);
        // A missing row or an unfinished (partial) file cannot be served, so the page loads the
        // resource remotely.
        if (entity == null || !entity.isLoadFinish()) {
            WebViewLogUtils.Log.i("webview_load_url_event", "use remote resource, local resource not found " + url);
            return loadWebResource(webView, yhUri);
        }

        String filePath = entity.getFilePath();
        // A length of 0 covers both a missing file and an empty one.
        if (TextUtils.isEmpty(filePath) || CacheUtils.getCacheLength(filePath) == 0) {
            WebViewLogUtils.Log.i("webview_load_url_event", "use remote resource, file empty " + url);
            return loadWebResource(webView, yhUri);
        }

        long expireTimestamp = entity.getExpireTimestamp();
        // 0 is what getExpireTimestampFromCacheControl returns for "no-store" or unrecognised
        // Cache-Control values, so such entries are never served from disk.
        if (expireTimestamp == 0L) {
            WebViewLogUtils.Log.i("webview_load_url_event", "use remote resource, expireTimestamp = 0 " + url);
            return loadWebResource(webView, yhUri);
        }

        if (System.currentTimeMillis() > expireTimestamp) {
            // Past expiry the server is asked synchronously, which blocks this thread until the
            // revalidation finishes or fails.
            boolean needUpdate = judgeIfCacheNeedUpdate(entity);
            WebViewLogUtils.Log.i("webview_load_url_event", "need update: " + needUpdate + url);
            if (needUpdate) {
                return loadWebResource(webView, yhUri);
            }
        }

        // 5. 加载本地缓存
        WebViewLogUtils.Log.i("webview_load_url_event", "use local resource " + url);
        // The file is streamed as stored, with the saved Content-Type header as the MIME type and
        // the charset fixed to UTF-8.
        InputStream webRespStream = CacheUtils.readCache(filePath);
        String mimeType = entity.getContentType();
        return new WebResourceResponse(mimeType, "UTF-8", webRespStream);
    }

    /**
     * Returns false only when the server answers 304, meaning the cached file may still be served.
     */
    private boolean judgeIfCacheNeedUpdate(WebCacheEntity entity) {
        String url = entity.getUrl();
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // A fresh client with default settings, not the shared one, so this call is neither
        // tracked in mConnectionPoolMap nor stopped by cancelAllConnection.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .get();
        // ETag is preferred; Last-Modified is sent only when no ETag is stored, so at most one
        // validator goes out.
        if (!TextUtils.isEmpty(entity.getEtag())) {
            requestBuilder.addHeader("If-None-Match", entity.getEtag());
        } else if (!TextUtils.isEmpty(entity.getLastModified())) {
            requestBuilder.addHeader("If-Modified-Since", entity.getLastModified());
        }
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response loadResponse = call.execute();
            int code = loadResponse.code();
            if (code == 304) {
                // A 304 keeps the file and refreshes expiry, delete time and validators from the
                // new headers.
                updateWebEntityOnLoadUrl(entity, loadResponse);
                return false;
            } else if (code == 200) {
                // A 200 means the content changed, so the row and file are dropped and the next
                // preload of the URL starts a full download.
                mWebCacheSQLManager.deleteByUrl(entity.getUrl());
                CacheUtils.deleteCache(entity.getFilePath());
            }
        } catch (IOException e) {
            // do nothing
        }
        // Any other status or an IOException also falls back to the remote resource, but leaves
        // the cache untouched.
        return true;
    }

    /**
     * Content type, file path and completion flag are kept; only timing and validator fields
     * change before the row is saved.
     */
    private void updateWebEntityOnLoadUrl(WebCacheEntity entity, Response loadResponse) {
        Headers responseHeaders = loadResponse.headers();
        entity.setDeleteTimestamp(getDeleteTimestampFromHeader(responseHeaders));
        entity.setExpireTimestamp(getExpireTimestampFromCacheControl(responseHeaders.get("Cache-Control")));
        entity.setEtag(responseHeaders.get("ETag"));
        entity.setLastModified(responseHeaders.get("Last-Modified"));
        mWebCacheSQLManager.update(entity);
    }

    private WebResourceResponse loadWebResource(WebView webView, Uri yhUri) {
        // yh_method is read from the unstripped yh URL. For "app.loader.load" the script walks
        // window.app, then .loader, then calls load with the loader object as this and the yh URL
        // as its argument.
        String yhMethod = yhUri.getQueryParameter("yh_method");
        String format = String.format("javascript:(function(n,u){var o=window,p=null;n.split('.').forEach(function(k){p=o;o=o[k];});o.call(p,u);})(%s,%s)",
                toJsStringLiteral(yhMethod), toJsStringLiteral(yhUri.toString()));
        executeJavascript(webView, format);
        // The empty response keeps the WebView from fetching the yh URL itself, leaving the load
        // to the page's function.
        return new WebResourceResponse("", "", null);
    }

    private static String toJsStringLiteral(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(value.length() + 2).append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                builder.append(c);
            } else {
                // A char is one UTF-16 unit, so %04x always gives exactly four hex digits, and a
                // surrogate pair becomes two escapes that JavaScript joins back into one
                // character.
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.append('\'').toString();
    }

    private void executeJavascript(WebView webView, String format) {
        // evaluateJavascript must run on the UI thread, while replaceResource may be called on
        // another thread; the returned value is ignored.
        UiThreadUtils.runOnUiThread(() -> webView.evaluateJavascript(format, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // do nothing
            }
        }));
    }

    /**
     * No row leads to a full download, a finished row to a freshness check, and an unfinished row
     * to resuming from the bytes already on disk.
     */
    private void handleResourceUrl(String url) {
        WebCacheEntity entity = mWebCacheSQLManager.queryByUrl(url);
        if (entity == null) {
            downloadFullResource(url);
        } else {
            if (entity.isLoadFinish()) {
                checkResourceUpdate(entity);
            } else {
                downloadFromBreakPoint(entity);
            }
        }
    }

    /**
     * 根据Response生成WebCacheEntity对象
     *
     * @param url      原始URL
     * @param response 完整的响应
     * @return WebCacheEntity对象
     */
    private WebCacheEntity getFullWebCacheEntity(String url, Response response) {
        Headers responseHeaders = response.headers();

        WebCacheEntity entity = new WebCacheEntity();
        entity.setUrl(url);
        // Starts unfinished; only the download callbacks set the flag after the MD5 check passes.
        entity.setLoadFinish(false);
        entity.setContentType(responseHeaders.get("Content-Type"));
        entity.setDeleteTimestamp(getDeleteTimestampFromHeader(responseHeaders));
        entity.setExpireTimestamp(getExpireTimestampFromCacheControl(responseHeaders.get("Cache-Control")));
        entity.setEtag(responseHeaders.get("ETag"));
        entity.setLastModified(responseHeaders.get("Last-Modified"));
        // The file name is the MD5 hex of the URL, so each URL always maps to the same file and a
        // re-download reuses that path.
        entity.setFilePath(CacheUtils.getCacheDirectory() + File.separator + CipherUtils.getMd5HexString(url));
        String contentLengthString = responseHeaders.get("Content-Length");
        // A missing header stores 0; a non-numeric value makes parseLong throw
        // NumberFormatException out of the calling callback.
        entity.setContentLength(TextUtils.isEmpty(contentLengthString) ? 0 : Long.parseLong(contentLengthString));
        // The stored Content-MD5 is the Base64 digest the finished file must match.
        entity.setContentMD5(response.header("Content-MD5"));
        return entity;
    }

    /**
     * 部分更新WebCacheEntity对象
     *
     * @param entity   需要被更新的WebCacheEntity对象
     * @param url      URL
     * @param response Http响应
     * @return 更新后的WebCacheEntity
     */
    private WebCacheEntity partialUpdateWebCacheEntity(WebCacheEntity entity, String url, Response response) {
        Headers responseHeaders = response.headers();

        // File path, content length and Content-MD5 keep their values from the first full
        // response, so a resumed file is still checked against the whole-file digest.
        entity.setUrl(url);
        entity.setLoadFinish(false);
        entity.setContentType(responseHeaders.get("Content-Type"));
        entity.setDeleteTimestamp(getDeleteTimestampFromHeader(responseHeaders));
        entity.setExpireTimestamp(getExpireTimestampFromCacheControl(responseHeaders.get("Cache-Control")));
        entity.setEtag(responseHeaders.get("ETag"));
        entity.setLastModified(responseHeaders.get("Last-Modified"));
        return entity;
    }

    /**
     * 从Http Header中获取生成删除缓存的截止时间
     *
     * @param responseHeaders Http Header
     * @return 删除缓存的截止时间
     */
    private long getDeleteTimestampFromHeader(Headers responseHeaders) {
        String yhClearTime = responseHeaders.get("X-YH-Cache-Clear");
        String ossClearTime = responseHeaders.get("x-oss-meta-cache-clear");
        // The X-YH-Cache-Clear header takes precedence; the OSS metadata header is used only when
        // it is absent or empty.
        String clearTime = TextUtils.isEmpty(yhClearTime) ? ossClearTime : yhClearTime;
        boolean isClearTimeEmpty = TextUtils.isEmpty(clearTime);
        long deleteTimeInterval = DEFAULT_DELETE_TIME;
        long currentTimeMillis;
        if (!isClearTimeEmpty) {
            try {
                // The header is in seconds, e.g. "86400" gives now + 86,400,000 ms; a value that
                // does not parse keeps the one-week default.
                deleteTimeInterval = Long.parseLong(clearTime) * 1000;
            } catch (Exception e) {
                // do nothing
            }
            currentTimeMillis = System.currentTimeMillis();
        } else {
            currentTimeMillis = System.currentTimeMillis();
        }
        return currentTimeMillis + deleteTimeInterval;
    }

    /**
     * 从Http Header中的Cache-Control字段中解析出过期时间
     *
     * @param cacheControl cacheControl字段
     * @return 过期时间 0表示不使用缓存
     */
    private long getExpireTimestampFromCacheControl(String cacheControl) {
        long expireTimestamp = 0L;
        // No header or "no-cache" yields the current time, which is already expired, so every
        // later use revalidates.
        if (TextUtils.isEmpty(cacheControl)) {
            expireTimestamp = System.currentTimeMillis();
        } else if (cacheControl.contains("no-store")) {
            // "no-store" returns 0, which replaceResource and checkResourceUpdate treat as never
            // fresh.
            return expireTimestamp;
        } else if (cacheControl.contains("no-cache")) {
            expireTimestamp = System.currentTimeMillis();
        } else if (cacheControl.contains("max-age")) {
            // "max-age=3600" becomes "3600" and gives now + 3,600,000 ms. A value that is not a
            // plain number, e.g. "public, max-age=60", fails to parse, leaving 0 and so giving the
            // current time. A header with none of the three words returns 0.
            String maxAgeString = cacheControl.replace("max-age=", "");
            try {
                expireTimestamp = Long.parseLong(maxAgeString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            expireTimestamp = expireTimestamp * 1000 + System.currentTimeMillis();
        }
        return expireTimestamp;
    }

    /**
     * 检查本地资源是否即将过期
     *
     * @param webCacheEntity 本地资源对象
     */
    private void checkResourceUpdate(WebCacheEntity webCacheEntity) {
        long expireTimestamp = webCacheEntity.getExpireTimestamp();
        // With a 0 expiry the validators are cleared in memory, so the update request is
        // unconditional and the server sends the whole body again.
        if (expireTimestamp == 0L) {
            webCacheEntity.setEtag(null);
            webCacheEntity.setLastModified(null);
            updateResource(webCacheEntity);
            return;
        }
        // Still fresh, so no request is made.
        if (expireTimestamp > System.currentTimeMillis()) {
            return;
        }
        updateResource(webCacheEntity);
    }

    /**
     * 下载完整的资源
     *
     * @param url 需要下载的资源链接
     */
    private void downloadFullResource(String url) {
        // A URL already in flight is skipped, so repeated preloads of one page start a single
        // download.
        if (mConnectionPoolMap.containsKey(url)) {
            return;
        }
        WebViewLogUtils.Log.i("webview_preload_event", "start downloadFullResource");
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);

        // Marked before enqueueing, so a second call that arrives before the callback runs already
        // sees the URL as busy.
        mConnectionPoolMap.put(url, sConstantObject);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mConnectionPoolMap.remove(url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WebCacheEntity entity = getFullWebCacheEntity(url, response);
                // 更新临时数据库
                if (!mWebCacheSQLManager.insert(entity)) {
                    mConnectionPoolMap.remove(url);
                    WebViewLogUtils.Log.i("webview_preload_event", "downloadFullResource finish, update database fail");
                    return;
                }

                // 获取远程资源
                InputStream responseBodyStream = response.body().byteStream();
                File file = new File(entity.getFilePath());
                if (!CacheUtils.saveCache(file, responseBodyStream)) {
                    mConnectionPoolMap.remove(url);
                    WebViewLogUtils.Log.i("webview_preload_event", "downloadFullResource finish, download resource fail");
                    return;
                }

                // 校验文件
                String fileMD5Base64String = CipherUtils.getMd5Base64String(file);
                // On a digest mismatch both the row and the file are deleted, so the next preload
                // starts over.
                if (!TextUtils.equals(entity.getContentMD5(), fileMD5Base64String)) {
                    mWebCacheSQLManager.deleteByUrl(url);
                    CacheUtils.deleteCache(entity.getFilePath());
                    mConnectionPoolMap.remove(url);
                    WebViewLogUtils.Log.i("webview_preload_event", "downloadFullResource finish, file md5 unmatched");
                    return;
                }

                // 更新数据库
                entity.setLoadFinish(true);
                mWebCacheSQLManager.update(entity);

                WebViewLogUtils.Log.i("webview_preload_event", "downloadFullResource finish, download success");
                mConnectionPoolMap.remove(url);
            }
        });
    }

    /**
     * 更新资源
     *
     * @param webCacheEntity 本地资源对象
     */
    private void updateResource(WebCacheEntity webCacheEntity) {
        String url = webCacheEntity.getUrl();
        // Same one-request-per-URL rule as the full download.
        if (mConnectionPoolMap.containsKey(url)) {
            return;
        }
        WebViewLogUtils.Log.i("webview_preload_event", "start updateResource");
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .get();
        // Sends at most one validator, so the server can answer 304 when nothing changed.
        if (!TextUtils.isEmpty(webCacheEntity.getEtag())) {
            requestBuilder.addHeader("If-None-Match", webCacheEntity.getEtag());
        } else if (!TextUtils.isEmpty(webCacheEntity.getLastModified())) {
            requestBuilder.addHeader("If-Modified-Since", webCacheEntity.getLastModified());
        }
        Request request = requestBuilder.build();
        Call call = mOkHttpClient.newCall(request);

        mConnectionPoolMap.put(url, sConstantObject);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mConnectionPoolMap.remove(url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 304) {
                    // 304 keeps the existing file and only refreshes timing and validator fields.
                    updateWebEntityOnLoadUrl(webCacheEntity, response);
                    mConnectionPoolMap.remove(url);
                    WebViewLogUtils.Log.i("webview_preload_event", "updateResource finish, resource is the latest");
                    return;
                }

                // Any other status replaces the entry. The old row and file go first because the
                // new entity has the same URL and the same MD5-derived file path.
                mWebCacheSQLManager.deleteByUrl(url);
                CacheUtils.deleteCache(webCacheEntity.getFilePath());

                WebCacheEntity entity = getFullWebCacheEntity(url, response);
                // 更新临时数据库
                if (!mWebCacheSQLManager.insert(entity)) {
                    mConnectionPoolMap.remove(url);
                    WebViewLogUtils.Log.i("webview_preload_event", "updateResource finish, update database fail");
                    return;
                }

                // 获取远程资源
                InputStream responseBodyStream = response.body().byteStream();
                File file = new File(entity.getFilePath());
                if (!CacheUtils.saveCache(file, responseBodyStream)) {
                    mConnectionPoolMap.remove(url);
                    WebViewLogUtils.Log.i("webview_preload_event", "updateResource finish, download resource fail");
                    return;
                }

                // 校验文件
                String fileMD5Base64String = CipherUtils.getMd5Base64String(file);
                if (!TextUtils.equals(entity.getContentMD5(), fileMD5Base64String)) {
                    mWebCacheSQLManager.deleteByUrl(url);
                    CacheUtils.deleteCache(entity.getFilePath());
                    mConnectionPoolMap.remove(url);
                    WebViewLogUtils.Log.i("webview_preload_event", "updateResource finish, file md5 unmatched");
                    return;
                }

                // 更新数据库
                entity.setLoadFinish(true);
                mWebCacheSQLManager.update(entity);

                // 释放资源
                mConnectionPoolMap.remove(url);

                WebViewLogUtils.Log.i("webview_preload_event", "updateResource finish, operation success");
            }
        });
    }

    /**
     * 下载资源
     *
     * @param webCacheEntity 需要下载的资源
     */
    private void downloadFromBreakPoint(WebCacheEntity webCacheEntity) {
        WebViewLogUtils.Log.i("webview_preload_event", "start downloadFromBreakPoint");
        String url = webCacheEntity.getUrl();
        if (mConnectionPoolMap.containsKey(url)) {
            return;
        }
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .get();

        // The bytes already on disk are the resume offset, e.g. 40,000 bytes gives "Range:
        // bytes=40000-".
        long cacheLength = CacheUtils.getCacheLength(webCacheEntity.getFilePath());

        if (!TextUtils.isEmpty(webCacheEntity.getEtag())) {
            // With If-Range the server returns 206 and the remainder only if the resource still
            // matches the stored validator; otherwise it returns a different status, which the
            // else branch handles.
            requestBuilder.addHeader("If-Range", webCacheEntity.getEtag());
            requestBuilder.addHeader("If-Match", webCacheEntity.getEtag());
        } else if (!TextUtils.isEmpty(webCacheEntity.getLastModified())) {
            requestBuilder.addHeader("If-Range", webCacheEntity.getLastModified());
            requestBuilder.addHeader("If-Unmodified-Since", webCacheEntity.getLastModified());
        }
        // The range header is sent even without a stored validator, so the resume then depends
        // only on the server honouring Range.
        requestBuilder.addHeader("Range", "bytes=" + cacheLength + "-");
        Request request = requestBuilder.build();
        Call call = mOkHttpClient.newCall(request);

        mConnectionPoolMap.put(url, sConstantObject);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mConnectionPoolMap.remove(url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 断点续传
                if (response.code() == 206) {
                    // 更新数据库
                    partialUpdateWebCacheEntity(webCacheEntity, url, response);
                    mWebCacheSQLManager.update(webCacheEntity);

                    // 获取远程资源
                    InputStream responseBodyStream = response.body().byteStream();
                    File file = new File(webCacheEntity.getFilePath());
                    // The remaining bytes are written starting at the offset already on disk,
                    // continuing the partial file.
                    if (!CacheUtils.saveCache(file, responseBodyStream, cacheLength)) {
                        mConnectionPoolMap.remove(url);
                        WebViewLogUtils.Log.i("webview_preload_event", "downloadFromBreakPoint finish, update database fail");
                        return;
                    }

                    // 校验文件
                    String fileMD5Base64String = CipherUtils.getMd5Base64String(file);
                    // The completed file is compared with the digest stored from the original full
                    // response; a mismatch removes the row and file.
                    if (!TextUtils.equals(webCacheEntity.getContentMD5(), fileMD5Base64String)) {
                        mWebCacheSQLManager.deleteByUrl(url);
                        CacheUtils.deleteCache(webCacheEntity.getFilePath());
                        mConnectionPoolMap.remove(url);
                        WebViewLogUtils.Log.i("webview_preload_event", "downloadFromBreakPoint finish, file md5 unmatched");
                        return;
                    }

                    // 更新数据库
                    webCacheEntity.setLoadFinish(true);
                    mWebCacheSQLManager.update(webCacheEntity);

                    WebViewLogUtils.Log.i("webview_preload_event", "downloadFromBreakPoint finish, download success");
                    // 释放资源
                    mConnectionPoolMap.remove(url);
                } else {

                    // Any status other than 206 discards the partial data and restarts as a full
                    // download of the URL.
                    WebViewLogUtils.Log.i("webview_preload_event", "downloadFromBreakPoint finish, unknown failure, start to download full resource");
                    // 删除原文件
                    mWebCacheSQLManager.deleteByUrl(url);
                    CacheUtils.deleteCache(webCacheEntity.getFilePath());

                    // 先释放占位，否则下载完整文件时会被当作重复请求而跳过
                    mConnectionPoolMap.remove(url);
                    // 下载完整文件
                    downloadFullResource(url);
                }
            }
        });
    }
}
