/*
 * Plain JUnit tests of RxHttp without Robolectric. An in-process HttpServer on a free loopback
 * port serves four paths. observe turns each request into a CompletableFuture whose string shows
 * which of HttpObserver's three outcomes fired. Each assertion waits at most five seconds. hits
 * counts every reply, and hold keeps /slow open until the test ends.
 */
package com.yh.sdk.common.net;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.yh.sdk.common.net.wrapper.callback.HttpObserver;
import com.yh.sdk.common.net.wrapper.callback.RetryPredicate;
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException;
import com.yh.sdk.common.net.wrapper.parse.YHResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The HTTP layer's answers, error codes, retries and cancel, against a server on this machine. */
public class HttpLayerTest {

    private HttpServer server;
    /**
     * JUnit creates a new instance for each test method, so the count starts at zero every time
     * and sums replies from all paths.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * The /slow handler blocks on this latch for up to five seconds before replying.
     */
    private final CountDownLatch hold = new CountDownLatch(1);

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which base() reads back; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HTTP 200 with body code 0 is the success case; /code100 differs only in its body code.
        server.createContext("/ok", e -> reply(e, 200, "{\"code\":0,\"msg\":\"\",\"data\":{\"n\":1}}"));
        server.createContext("/code100", e -> reply(e, 200, "{\"code\":100,\"msg\":\"fine\",\"data\":{\"n\":2}}"));
        server.createContext("/fail", e -> reply(e, 500, "oops"));
        server.createContext("/slow", e -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            reply(e, 200, "{}");
        });
        // A cached pool gives each exchange its own thread, so a blocked /slow handler holds only
        // that thread.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stop() {
        // Releasing the latch before stop lets a waiting /slow handler finish instead of sitting
        // out its five seconds.
        hold.countDown();
        server.stop(0);
    }

    private void reply(com.sun.net.httpserver.HttpExchange e, int status, String body) throws java.io.IOException {
        // Counted before writing, so each request that reaches a handler counts once, retries
        // included.
        hits.incrementAndGet();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact byte length gives a fixed-length body; headers must be sent before anything is
        // written to the body stream.
        e.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "ok:…" with the data, or the failure's "code" / "cancel:code". */
    private static CompletableFuture<String> observe(io.reactivex.rxjava3.core.Observable<YHResponse<JsonObject>> call) {
        // A CompletableFuture takes only its first completion, so one string records whichever
        // callback fires first.
        CompletableFuture<String> result = new CompletableFuture<>();
        call.subscribe(new HttpObserver<YHResponse<JsonObject>>() {
            @Override
            public void onSuccess(YHResponse<JsonObject> response) {
                result.complete("ok:" + response.getData());
            }

            @Override
            public void onFailure(HttpCodeException e, int code, String msg) {
                // Only the code is kept; an HTTP 500 reply, for example, becomes "500".
                result.complete(String.valueOf(code));
            }

            @Override
            public void onCancel(HttpCodeException e, int code, String msg) {
                result.complete("cancel:" + code);
            }
        });
        return result;
    }

    @Test
    public void serverCodeDecidesSuccessUnlessTheRequestSaysOtherwise() throws Exception {
        assertEquals("ok:{\"n\":1}", observe(RxHttp.get(base() + "/ok").toObservableYHRes(JsonObject.class)).get(5, TimeUnit.SECONDS));
        // The same HTTP 200 with body code 100 ends in onFailure, so by default only code 0 from
        // these two paths counts as success.
        assertEquals("100", observe(RxHttp.get(base() + "/code100").toObservableYHRes(JsonObject.class)).get(5, TimeUnit.SECONDS));
        // A CodeHandler attached as a tag under its class changes that rule for one request; the
        // relative "/code100" is resolved against setBaseUrl.
        YHResponse.CodeHandler accept100 = code -> code == 100;
        assertEquals("ok:{\"n\":2}", observe(RxHttp.get("/code100").setBaseUrl(base())
            .tag(YHResponse.CodeHandler.class, accept100).toObservableYHRes(JsonObject.class)).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void failuresBecomeCodesAndRetriesRepeatTheRequest() throws Exception {
        // retry(2) adds two attempts to the first, 1 + 2 = 3 requests, and hits proves each one
        // reached the server.
        assertEquals("500", observe(RxHttp.get(base() + "/fail").toObservableYHRes(JsonObject.class)
            .retry(2, RetryPredicate.alwaysTrue())).get(5, TimeUnit.SECONDS));
        assertEquals(3, hits.get());

        // Binding port 0 and closing the socket leaves a port that was free a moment ago with no
        // listener, so the connection is refused and the code is CONNECT.
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(String.valueOf(HttpCodeException.CONNECT), observe(RxHttp.get("http://127.0.0.1:" + closedPort + "/")
            .toObservableYHRes(JsonObject.class)).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void cancelByTagEndsInOnCancel() throws Exception {
        // The string tag "job-1" is what cancelAll matches; the loop below waits until OkHttp's
        // dispatcher runs the call so the cancel hits a live request.
        CompletableFuture<String> result = observe(RxHttp.get(base() + "/slow").tag("job-1").toObservableYHRes(JsonObject.class));
        while (RxHttpPlugins.getOkHttpClient().dispatcher().runningCallsCount() == 0) Thread.sleep(10);
        RxHttpPlugins.cancelAll("job-1");
        // A cancelled request goes to onCancel with CANCELED rather than onFailure.
        assertEquals("cancel:" + HttpCodeException.CANCELED, result.get(5, TimeUnit.SECONDS));
    }
}
