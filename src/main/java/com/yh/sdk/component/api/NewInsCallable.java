/*
 * Registry entry that creates a fresh instance through the public no-argument constructor on each
 * call.
 */
package com.yh.sdk.component.api;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

class NewInsCallable<T> extends InsCallable<T> {

    private Constructor<T> constructor;

    public NewInsCallable(Class<T> cls, String name) {
        super(cls, name);
    }

    @Override
    public T call() throws Exception {
        return getConstructor().newInstance();
    }

    /**
     * The constructor is looked up once and cached; Class.getConstructor finds only public
     * constructors, so a class without a public no-argument one makes call throw
     * NoSuchMethodException.
     */
    protected Constructor<T> getConstructor() throws NoSuchMethodException {
        if (constructor == null) {
            constructor = cls.getConstructor();
            if (Modifier.isPrivate(constructor.getModifiers())) {
                constructor.setAccessible(true);
            }
        }
        return constructor;
    }
}
