/*
 * Coordinates the device's push lifecycle on top of one third-party channel and the push server
 * API. registerPush first settles the notification permission or channel, then registers with the
 * channel. A non-empty registration id is kept in memory, saved to preferences, and triggers
 * subscribeAllTag. bindAlias needs that id and, once the server accepts the alias, stores it for
 * the tag calls and the locale hook. Callers must therefore register before binding and bind
 * before managing tags; otherwise each step fails fast with a YHPushCode.
 */
package com.yh.sdk.push.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yh.sdk.common.callback.Consumer;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.permission.OnPermissionCallback;
import com.yh.sdk.common.permission.XXPermissions;
import com.yh.sdk.common.util.GsonUtils;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.push.ChannelPushManager;
import com.yh.sdk.push.api.PushApi;
import com.yh.sdk.push.constant.PushConstants;
import com.yh.sdk.push.constant.YHPushCode;
import com.yh.sdk.push.util.PushSpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushManagerImpl implements OnNewRegId, PushManager {

    /**
     * The single channel integration, created in the constructor and used for registration, tag
     * resubscription and the channel name sent with bindAlias.
     */
    private final ThirdPartyPushManager mCurrentPushManager;

    /**
     * The message consumers are only stored here and exposed through the getters; this class never
     * invokes them itself.
     */
    private Consumer<JSONObject> mOnReceiveMessageCallback;
    private Consumer<JSONObject> mOnClickMessageCallback;

    /**
     * Registration id held in memory, set only by onNewRegId with a non-empty value; bindAlias
     * fails with REGID_INVALID while it is null or empty.
     */
    private String mRegId;

    /**
     * Alias confirmed by the server, set only when bindAlias succeeds and never cleared, so it is
     * null until then and non-empty afterwards.
     */
    private String mAlias;

    public static PushManagerImpl getInstance() {
        return Holder.sInstance;
    }


    public Consumer<JSONObject> getOnReceiveMessageCallback() {
        return mOnReceiveMessageCallback;
    }

    public Consumer<JSONObject> getOnClickMessageCallback() {
        return mOnClickMessageCallback;
    }

    /**
     * The holder gives a lazily created singleton: the instance is built the first time
     * getInstance touches Holder, and JVM class initialization makes that creation thread-safe.
     */
    private static final class Holder {
        static final PushManagerImpl sInstance = new PushManagerImpl();
    }

    private PushManagerImpl() {
        mCurrentPushManager = new ChannelPushManager();
        // Re-send the language for the bound alias whenever the locale changes
        YHSDK.sharedInstance().addSetLocalCallback(data -> {
            // With no bound alias there is nothing to update; setLang results are discarded
            // through the empty callback.
            if (TextUtils.isEmpty(mAlias)) {
                return;
            }
            PushApi.setLang(mAlias, InnerCallback.empty());
        });
    }

    @Override
    public void onNewRegId(String regId) {
        // Empty ids are ignored so a known id is never overwritten with nothing; a valid id is
        // also persisted under the regId preference key before the channel resubscribes its tags.
        if (!TextUtils.isEmpty(regId)) {
            mRegId = regId;
            PushSpUtils.putString(PushConstants.Sp.REG_ID, regId);
            mCurrentPushManager.subscribeAllTag();
        }
    }

    @Override
    public void registerPush(final InnerCallback<String> callback) {
        // Registration is wrapped in a Runnable so checkPostNotification can start it once the
        // permission dialog closes, whatever the user's answer.
        final Runnable action = () -> mCurrentPushManager.register(new InnerCallback<String>() {
            @Override
            public void onSuccess(String regId) {
                // An empty id counts as a failure: this calls the wrapper's own onFailure, which
                // forwards REGISTER_FAILURE and the empty-id message to the caller.
                if (TextUtils.isEmpty(regId)) {
                    onFailure(YHPushCode.REGISTER_FAILURE, PushConstants.Message.EMPTY_REG_ID);
                } else {
                    // The id is stored before the caller is told, so a bindAlias issued from
                    // inside the success callback already sees it.
                    onNewRegId(regId);
                    callback.onSuccess(regId);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
        checkPostNotification(action);
    }

    private void checkPostNotification(final Runnable action) {
        // There are three cases. On Android 13+ with the app targeting 13+, it requests
        // POST_NOTIFICATIONS. On Android 13+ with an older target, it creates the notification
        // channel if it is missing. Below Android 13 it does neither. Registration runs afterwards
        // in every case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (YHSDK.sharedInstance().getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                XXPermissions.with(YHSDK.sharedInstance().getActivity())
                        .permission("android.permission.POST_NOTIFICATIONS")
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                action.run();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // Registration proceeds even when the permission is denied.
                                action.run();
                            }
                        });
            } else {
                NotificationManagerCompat manager = NotificationManagerCompat.from(YHSDK.sharedInstance().getApplication());
                NotificationChannel channel = manager.getNotificationChannel(PushConstants.PUSH_NOTIFICATION_CHANNEL);
                // The channel is created only once; later calls find it by the same id and reuse
                // it.
                if (channel == null) {
                    channel = new NotificationChannel(PushConstants.PUSH_NOTIFICATION_CHANNEL,
                            ResUtils.getString("yh_push_channel_name"), NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(channel);
                }
                action.run();
            }
        } else {
            action.run();
        }
    }

    @Override
    public void setOnReceiveMessageCallback(Consumer<JSONObject> callback) {
        mOnReceiveMessageCallback = callback;
    }

    @Override
    public void setOnClickMessageCallback(Consumer<JSONObject> callback) {
        mOnClickMessageCallback = callback;
    }

    @Override
    public void bindAlias(final String alias, final InnerCallback<JSONObject> callback) {
        // The alias is checked before the registration id, so an empty alias reports ALIAS_INVALID
        // even before registration; both early failures carry an empty message.
        if (TextUtils.isEmpty(alias)) {
            callback.onFailure(YHPushCode.ALIAS_INVALID, "");
            return;
        }
        if (TextUtils.isEmpty(mRegId)) {
            callback.onFailure(YHPushCode.REGID_INVALID, "");
            return;
        }
        PushApi.bindAlias(mRegId, alias, mCurrentPushManager.getChannelName(),
                new InnerCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // mAlias changes only after the server accepts the binding, so a failed
                        // bind keeps any previously bound alias for later tag calls.
                        mAlias = alias;
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void addTags(String tags, final InnerCallback<JSONObject> callback) {
        // A null result from convertTags means the JSON could not be read; this is reported as
        // TAG_INVALID without reaching the server.
        List<String> list = convertTags(tags);
        if (list == null) {
            callback.onFailure(YHPushCode.TAG_INVALID, "");
            return;
        }
        addTags(list, callback);
    }

    @Override
    public void addTags(final List<String> tags, final InnerCallback<JSONObject> callback) {
        // The field is read once into a local so the null check and the request use the same
        // value.
        String alias = mAlias;
        // Only null needs checking, because mAlias is never assigned an empty string.
        if (alias == null) {
            callback.onFailure(YHPushCode.ALIAS_UNBIND, "");
            return;
        }
        PushApi.subscribeMulti(alias, tags, new InnerCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    @Override
    public void deleteTags(String tags, final InnerCallback<JSONObject> callback) {
        List<String> list = convertTags(tags);
        if (list == null) {
            callback.onFailure(YHPushCode.TAG_INVALID, "");
            return;
        }
        deleteTags(list, callback);
    }

    @Override
    public void deleteTags(List<String> tags, final InnerCallback<JSONObject> callback) {
        String alias = mAlias;
        if (alias == null) {
            callback.onFailure(YHPushCode.ALIAS_UNBIND, "");
            return;
        }
        PushApi.unsubscribeMulti(alias, tags, new InnerCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    @Override
    public void setTags(String tags, final InnerCallback<JSONObject> callback) {
        List<String> list = convertTags(tags);
        if (list == null) {
            callback.onFailure(YHPushCode.TAG_INVALID, "");
            return;
        }
        setTags(list, callback);
    }

    @Override
    public void setTags(List<String> tags, final InnerCallback<JSONObject> callback) {
        String alias = mAlias;
        if (alias == null) {
            callback.onFailure(YHPushCode.ALIAS_UNBIND, "");
            return;
        }
        PushApi.setAliasTags(alias, tags, new InnerCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    // Accepts a single JSON value or a JSON array of values; returns null when the input can't be parsed
    private List<String> convertTags(String content) {
        try {
            JsonElement jsonElement = GsonUtils.fromJson(content, JsonElement.class);
            List<String> list = new ArrayList<>();
            // Examples: the text "vip" gives [vip], and ["a","b"] gives [a, b]; a JSON object
            // matches neither branch and gives an empty list, not null.
            if (jsonElement.isJsonPrimitive()) {
                list.add(jsonElement.getAsString());
            } else if (jsonElement.isJsonArray()) {
                JsonArray array = jsonElement.getAsJsonArray();
                for (JsonElement t : array) {
                    list.add(t.getAsString());
                }
            }
            return list;
        } catch (Exception e) {
        }
        // Any parse or conversion error, such as an array element with no string form, ends here
        // and yields null.
        return null;
    }
}
