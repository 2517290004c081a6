/*
 * Wraps a Kotlin function as an RxJava Predicate, so that retry operators can ask whether a given
 * Throwable should be retried. alwaysTrue retries on every error.
 */
package com.yh.sdk.common.net.wrapper.callback;

import kotlin.jvm.functions.Function1;

import io.reactivex.rxjava3.functions.Predicate;

/** Which errors a request retries on (with Observable.retry(times, predicate)). */
public final class RetryPredicate implements Predicate<Throwable> {

    private final Function1<Throwable, Boolean> predicate;

    private RetryPredicate(Function1<Throwable, Boolean> predicate) {
        this.predicate = predicate;
    }

    public static RetryPredicate alwaysTrue() {
        return new RetryPredicate(t -> true);
    }

    public static RetryPredicate predicate(Function1<Throwable, Boolean> predicate) {
        return new RetryPredicate(predicate);
    }

    @Override
    public boolean test(Throwable throwable) {
        // A null Boolean returned by the Kotlin function throws NullPointerException when it is
        // unboxed here.
        return predicate.invoke(throwable);
    }
}
