package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the MSA SDK's loader (see MdidSdkHelper): nothing to load here. */
public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
