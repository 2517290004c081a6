/*
 * Public push contract: register the device, set message callbacks, bind an alias, then add,
 * delete or set tags for that alias. Every result is reported asynchronously through a callback.
 */
package com.yh.sdk.push.manager;

import com.yh.sdk.common.callback.Consumer;
import com.yh.sdk.common.callback.InnerCallback;

import java.util.List;

import org.json.JSONObject;

public interface PushManager {
    void registerPush(final InnerCallback<String> callback);

    void setOnReceiveMessageCallback(Consumer<JSONObject> callback);

    void setOnClickMessageCallback(Consumer<JSONObject> callback);

    void bindAlias(String alias, InnerCallback<JSONObject> callback);

    /**
     * In PushManagerImpl, the String overloads parse JSON text holding either one value or an
     * array into a tag list.
     */
    void addTags(String tag, InnerCallback<JSONObject> callback);

    void addTags(List<String> tags, InnerCallback<JSONObject> callback);

    void deleteTags(String tag, InnerCallback<JSONObject> callback);

    void deleteTags(List<String> tags, InnerCallback<JSONObject> callback);

    void setTags(String tag, InnerCallback<JSONObject> callback);

    void setTags(List<String> tags, InnerCallback<JSONObject> callback);
}
