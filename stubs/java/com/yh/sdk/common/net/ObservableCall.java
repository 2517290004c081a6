package com.yh.sdk.common.net;

import com.yh.sdk.common.net.wrapper.parse.Parser;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import com.yh.sdk.common.net.wrapper.entity.Progress;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okhttp3.Response;

/**
 * Part of the relocated RxHttp library stand-in (not served): an Observable that, on each
 * subscription, builds and sends the request on OkHttp's dispatcher, parses the response and emits it once.
 * Disposing cancels the call.
 */
public class ObservableCall<T> extends Observable<T> {

    private final OkHttpClient client;
    private final Callable<Request> request;
    private final Parser<T> parser;
    private int progressStep;
    private Scheduler progressScheduler;
    private Consumer<Progress> progressConsumer;

    /** The request is built on each subscription; a request that can't be built fails it. */
    public ObservableCall(OkHttpClient client, Callable<Request> request, Parser<T> parser) {
        this.client = client;
        this.request = request;
        this.parser = parser;
    }

    /**
     * Reports the upload's progress each time it has grown by at least {@code stepPercent} percent,
     * and at its end, on the given scheduler.
     */
    public ObservableCall<T> onProgress(int stepPercent, Scheduler scheduler, Consumer<Progress> consumer) {
        progressStep = Math.max(1, stepPercent);
        progressScheduler = scheduler;
        progressConsumer = consumer;
        return this;
    }

    private Request withProgress(Request request) throws Exception {
        RequestBody body = request.body();
        if (progressConsumer == null || body == null) return request;
        long total = body.contentLength();
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                int[] lastPercent = {-1};
                long[] written = {0};
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written[0] += byteCount;
                        int percent = total > 0 ? (int) (written[0] * 100 / total) : 0;
                        if (percent - lastPercent[0] >= progressStep || (percent == 100 && lastPercent[0] != 100)) {
                            lastPercent[0] = percent;
                            Progress progress = new Progress(percent, written[0], total);
                            progressScheduler.scheduleDirect(() -> {
                                try {
                                    progressConsumer.accept(progress);
                                } catch (Throwable ignored) {
                                }
                            });
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
        return request.newBuilder().method(request.method(), counted).build();
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Call call;
        try {
            call = client.newCall(withProgress(request.call()));
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptyDisposable.error(e, observer);
            return;
        }
        AtomicBoolean disposed = new AtomicBoolean();
        observer.onSubscribe(new Disposable() {
            @Override
            public void dispose() {
                disposed.set(true);
                call.cancel();
            }

            @Override
            public boolean isDisposed() {
                return disposed.get();
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A cancelled call fails with whatever the closed socket threw: report it as cancelled.
                if (!disposed.get()) observer.onError(c.isCanceled() ? new IOException("Canceled", e) : e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                T value;
                try (Response r = response) {
                    value = parser.onParse(r);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    if (!disposed.get()) observer.onError(e);
                    return;
                }
                if (disposed.get()) return;
                if (value == null) {
                    observer.onError(new NullPointerException("parsed value is null"));
                    return;
                }
                observer.onNext(value);
                observer.onComplete();
            }
        });
    }
}
