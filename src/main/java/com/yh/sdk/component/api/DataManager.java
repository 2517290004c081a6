/*
 * Static lookups that find the data registry registered under a data source's name and pass the
 * key to it, returning null when that name has no registry.
 */
package com.yh.sdk.component.api;

import java.io.InputStream;

public class DataManager {

    public static <T> T getString(TypeKey<T> typeKey, DataSource dataSource) {
        IDataRegistry registry = ServiceManager.get(IDataRegistry.class, dataSource.getName());
        if (registry != null) {
            return registry.getString(typeKey);
        }
        return null;
    }

    public static InputStream getAsset(TypeKey<?> typeKey, DataSource dataSource) {
        IDataRegistry registry = ServiceManager.get(IDataRegistry.class, dataSource.getName());
        if (registry != null) {
            return registry.getAsset(typeKey);
        }
        return null;
    }
}
