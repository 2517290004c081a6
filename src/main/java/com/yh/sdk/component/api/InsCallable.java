/*
 * Base registry entry that produces instances of cls; getInsClassInfo reports class and name
 * without creating an instance.
 */
package com.yh.sdk.component.api;

import java.util.concurrent.Callable;

public abstract class InsCallable<T> implements Callable<T> {

    protected final Class<T> cls;
    protected final String name;

    public InsCallable(Class<T> cls, String name) {
        this.cls = cls;
        this.name = name;
    }

    public InsClassInfo<T> getInsClassInfo() {
        return new InsClassInfo<>(cls, name);
    }
}
