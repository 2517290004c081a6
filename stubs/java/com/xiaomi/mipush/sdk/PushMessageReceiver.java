package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Part of the Xiaomi push stand-in: the app's receiver, handed registration results and messages. */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike the Xiaomi SDK, fed by its own push service, this stub reads plain extras:
        // "command" goes to onReceiveRegisterResult, "arrived" and "clicked" go to the
        // notification callbacks, and other types go nowhere.
        String type = intent.getStringExtra("type");
        if ("command".equals(type)) {
            onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                intent.getLongExtra("resultCode", -1), Collections.singletonList(intent.getStringExtra("argument")),
                intent.getStringExtra("reason")));
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("title"), intent.getStringExtra("description"),
            toMap(intent.getStringExtra("extra")));
        if ("arrived".equals(type)) onNotificationMessageArrived(context, message);
        else if ("clicked".equals(type)) onNotificationMessageClicked(context, message);
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) return map;
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (org.json.JSONException ignored) {
        }
        return map;
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
