/*
 * A Key whose type parameter names the value type a lookup produces.
 */
package com.yh.sdk.component.api;

public class TypeKey<T> extends Key<T> {

    protected TypeKey(Object key, Class<T> cls) {
        super(key, cls);
    }
}
