/*
 * Pair of two final, possibly null fields, with equality and hash computed from both together.
 */
package com.yh.sdk.component.api;

import java.util.Objects;

public class KeyValue<F, S> {

    public final F first;
    public final S second;

    public KeyValue(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // Type arguments are not checked at runtime, so any KeyValue with equal elements matches
        // whatever its declared types.
        if (!(o instanceof KeyValue)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        KeyValue<F, S> other = (KeyValue<F, S>) o;
        return Objects.equals(other.first, first) && Objects.equals(other.second, second);
    }

    @Override
    public int hashCode() {
        int first = this.first == null ? 0 : this.first.hashCode();
        int second = this.second == null ? 0 : this.second.hashCode();
        // XOR with null counted as 0 keeps equal pairs hashing alike; swapped pairs such as
        // ("a","b") and ("b","a") collide.
        return first ^ second;
    }

    @Override
    public String toString() {
        // For first "a" and second "b" this prints "KeyValue{a b}".
        return "KeyValue{" +
                "" + first + " " + second + "" +
                '}';
    }

    public static <A, B> KeyValue<A, B> create(A first, B second) {
        return new KeyValue<>(first, second);
    }

}
