package com.yh.sdk.component.api;

/**
 * The class and name of one registered implementation, without creating it.
 */
public class InsClassInfo<T> {

    private final Class<T> cls;
    private final String name;

    public InsClassInfo(Class<T> cls, String name) {
        this.cls = cls;
        this.name = name;
    }

    public Class<T> getCls() {
        return cls;
    }

    public String getName() {
        return name;
    }
}
