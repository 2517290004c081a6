/*
 * Adapts an RxJava Observer for one request into success, failure and cancel callbacks. The
 * upstream Disposable is kept in an atomic reference that is set once on subscribe. An error,
 * completion or dispose marks that reference disposed. Every error is wrapped as an
 * HttpCodeException, and the CANCELED code goes to onCancel instead of onFailure.
 */
package com.yh.sdk.common.net.wrapper.callback;

import androidx.annotation.NonNull;

import com.yh.sdk.common.net.wrapper.exception.HttpCodeException;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

/**
 * Observer of one request: {@link #onSuccess} with the value, or {@link #onFailure} with the error
 * as an SDK code; a cancelled request (disposed, or cancelled by its tag) ends in {@link #onCancel}.
 */
public abstract class HttpObserver<T> implements Observer<T>, Disposable {

    private final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public abstract void onSuccess(@NonNull T t);

    public abstract void onFailure(HttpCodeException e, int code, @NonNull String msg);

    public void onCancel(HttpCodeException e, int code, @NonNull String msg) {
    }

    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        // setOnce rejects a second subscription: it disposes the new Disposable and reports a
        // protocol violation to RxJava.
        DisposableHelper.setOnce(upstream, d);
    }

    @Override
    public final void onNext(@NonNull T t) {
        onSuccess(t);
    }

    @Override
    public final void onError(@NonNull Throwable e) {
        // The reference is marked disposed first, so isDisposed is already true inside the
        // callbacks and a later dispose() does not raise a second onCancel.
        upstream.lazySet(DisposableHelper.DISPOSED);
        HttpCodeException codeException = HttpCodeException.wrap(e);
        String msg = codeException.getMessage();
        if (codeException.getCode() == HttpCodeException.CANCELED) {
            onCancel(codeException, codeException.getCode(), msg == null ? "" : msg);
        } else {
            onFailure(codeException, codeException.getCode(), msg == null ? "" : msg);
        }
    }

    @Override
    public void onComplete() {
        upstream.lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public final void dispose() {
        // This is true only for the call that actually disposes, so onCancel fires at most once
        // here and never after an error or completion.
        if (DisposableHelper.dispose(upstream)) {
            HttpCodeException e = new HttpCodeException(HttpCodeException.CANCELED, "Canceled", null);
            onCancel(e, e.getCode(), "Canceled");
        }
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }
}
