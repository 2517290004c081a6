/*
 * Source of typed values and asset streams looked up by TypeKey.
 */
package com.yh.sdk.component.api;

import java.io.InputStream;

public interface IDataRegistry {

    <T> T getString(TypeKey<T> typeKey);

    InputStream getAsset(TypeKey<?> typeKey);
}
