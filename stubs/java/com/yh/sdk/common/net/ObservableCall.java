package com.yh.sdk.common.net;

import com.yh.sdk.common.net.wrapper.parse.Parser;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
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

    /** The request is built on each subscription; a request that can't be built fails it. */
    public ObservableCall(OkHttpClient client, Callable<Request> request, Parser<T> parser) {
        this.client = client;
        this.request = request;
        this.parser = parser;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Call call;
        try {
            call = client.newCall(request.call());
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
                if (!disposed.get()) observer.onError(e);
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
