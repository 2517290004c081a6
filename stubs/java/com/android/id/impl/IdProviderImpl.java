package com.android.id.impl;

import android.content.Context;

/**
 * Stand-in for Xiaomi's system id provider, which only MIUI has. As on any other phone, it can't
 * be created here.
 */
public class IdProviderImpl {

    public IdProviderImpl() {
        throw new UnsupportedOperationException("not a Xiaomi device");
    }

    public String getOAID(Context context) {
        return null;
    }

    public String getAAID(Context context) {
        return null;
    }

    public String getVAID(Context context) {
        return null;
    }
}
