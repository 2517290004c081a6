/*
 * Builds one deterministic string from a set of keys and their value lists: keys are visited in
 * ascending String order, each key yields one formatted item per value, and items are separated by
 * the joiner. itemFormat receives the key as its first argument and the value as its second.
 */
package com.yh.sdk.core.interceptor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Joins sorted key/value entries into one string.
 */
class ParamFormatter {

    /**
     * Example with itemFormat "%s=%s" and joiner "&": keys {b, a} with a→["2","1"] and b→[] give
     * "a=1&a=2&b=". An empty or null key set returns "", and a null lookup gives every key an
     * empty value.
     */
    static String joinEntries(Set<String> keys, ValueLookup<String, List<String>> valueLookup,
        String itemFormat, String joiner) {
        if (keys == null || keys.isEmpty()) {
            return "";
        }

        StringBuilder building = new StringBuilder();
        Set<String> sortedTree = new TreeSet<>(String::compareTo);
        sortedTree.addAll(keys);

        Iterator<String> entriesIterator = sortedTree.iterator();
        while (entriesIterator.hasNext()) {
            String key = entriesIterator.next();
            if (key == null) {
                continue;
            }

            List<String> values = null;
            if (valueLookup != null) {
                values = valueLookup.apply(key);
            }

            if (values == null || values.isEmpty()) {
                building.append(String.format(itemFormat, key, ""));
            } else if (values.size() > 1) {
                List<String> arrayList = new ArrayList<>(values);
                // Sorting values, nulls first and then printed as empty, makes the output
                // independent of the order the caller supplied them in.
                arrayList.sort(Comparator.nullsFirst(Comparator.naturalOrder()));
                Iterator<String> arrayIterator = arrayList.iterator();

                while (arrayIterator.hasNext()) {
                    String value = arrayIterator.next();
                    building.append(String.format(itemFormat, key, value == null ? "" : value));
                    if (arrayIterator.hasNext()) {
                        building.append(joiner);
                    }
                }
            } else {
                String value = values.get(0);
                building.append(String.format(itemFormat, key, value == null ? "" : value));
            }

            // The joiner goes only between items, never after the last one.
            if (entriesIterator.hasNext()) {
                building.append(joiner);
            }
        }

        return building.toString();
    }

    /**
     * ValueLookup Provide values by keys
     *
     * @param <I> Input
     * @param <O> Output
     */
    public interface ValueLookup<I, O> {
        O apply(I input);
    }
}
