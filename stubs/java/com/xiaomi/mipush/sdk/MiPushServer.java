package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Part of the Xiaomi push stand-in: what Xiaomi's push server does to a device, a notification that arrives and a
 * notification that the player taps, handed to the app's push receiver. The host and tests call it.
 */
public class MiPushServer {

    public static void arrive(Context context, String title, String description, String extraJson) {
        send(context, "arrived", title, description, extraJson);
    }

    public static void click(Context context, String title, String description, String extraJson) {
        send(context, "clicked", title, description, extraJson);
    }

    private static void send(Context context, String type, String title, String description, String extraJson) {
        context.sendBroadcast(new Intent(MiPushClient.ACTION).setPackage(context.getPackageName())
            .putExtra("type", type).putExtra("title", title).putExtra("description", description)
            .putExtra("extra", extraJson));
    }
}
