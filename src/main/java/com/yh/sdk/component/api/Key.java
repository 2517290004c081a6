/*
 * A key is the head of a singly linked chain of path steps. The head holds a name and a target
 * type; get(String) and get(int) append member and index steps tagged with the JSONOBJECT or
 * JSONARRAY marker, tracking the last step so each append is constant time. to() turns a built
 * chain into a TypeKey with a new target type, which TypeKeyParser then walks.
 */
package com.yh.sdk.component.api;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Objects;

public class Key<T> implements Iterable<Key<?>> {

    protected Key<?> next;
    protected Key<?> last;
    protected Object key;
    private final Type type;

    protected Key(Object key, Class<T> cls) {
        this.key = key;
        this.type = cls;
    }

    public static TypeKey<String> of(String key) {
        return of(key, String.class);
    }

    public static <Y> TypeKey<Y> of(String key, Class<Y> type) {
        return new TypeKey<>(key, type);
    }

    public Key<?> get(int index) {
        return append(index, JSONARRAY.class);
    }

    public Key<?> get(String key) {
        return append(key, JSONOBJECT.class);
    }

    /**
     * The new key shares the step nodes rather than copying them, so steps appended to either key
     * afterwards are seen through both.
     */
    public <Y> TypeKey<Y> to(Class<Y> cls) {
        TypeKey<Y> newKey = new TypeKey<>(key, cls);
        newKey.next = next;
        newKey.last = last;
        return newKey;
    }

    /**
     * Returns the head, not the new step, so calls chain: Key.of("a").get("b").get(0) gives the
     * "a" key with steps b then 0.
     */
    private Key<T> append(Object key, Class<?> cls) {
        if (last == null) {
            last = next = new Key<>(key, cls);
        } else {
            last.next = new Key<>(key, cls);
            last = last.next;
        }
        return this;
    }

    public Object getKey() {
        return key;
    }

    public Type getType() {
        return type;
    }

    public Key<?> getNext() {
        return next;
    }

    @Override
    public Iterator<Key<?>> iterator() {
        return new Iterator<Key<?>>() {
            private Key<?> iterator = Key.this;

            @Override
            public boolean hasNext() {
                return iterator != null;
            }

            @Override
            public Key<?> next() {
                Key<?> next = iterator;
                iterator = iterator.next;
                return next;
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Iterator<?> thiz = iterator();
        Iterator<?> other = ((TypeKey<?>) o).iterator();
        if (!thiz.hasNext() || !other.hasNext()) {
            return true;
        }
        while (thiz.hasNext() && other.hasNext()) {
            Key<?> e1 = (Key<?>) thiz.next();
            Key<?> e2 = (Key<?>) other.next();
            if (!Objects.equals(e1.getKey(), e2.getKey()) || !Objects.equals(e1.getType(), e2.getType())) {
                return false;
            }
        }
        return !(thiz.hasNext() || other.hasNext());
    }

    /**
     * Same walk as equals but compares only key values, so a.to(Integer.class) matches a.
     */
    public boolean equalsIgnoreType(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Iterator<?> thiz = iterator();
        Iterator<?> other = ((TypeKey<?>) o).iterator();
        if (!thiz.hasNext() || !other.hasNext()) {
            return true;
        }
        while (thiz.hasNext() && other.hasNext()) {
            Key<?> e1 = (Key<?>) thiz.next();
            Key<?> e2 = (Key<?>) other.next();
            if (!Objects.equals(e1.getKey(), e2.getKey())) {
                return false;
            }
        }
        return !(thiz.hasNext() || other.hasNext());
    }

    /**
     * Marker types that tag a path step as a member or an index lookup.
     */
    public interface JSONOBJECT {
    }

    public interface JSONARRAY {
    }
}
