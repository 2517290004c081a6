/*
 * Holds the success message text, resolved through Resources.get at class load.
 */
package com.yh.sdk.core.constant;

import com.yh.sdk.core.Resources;

public class YHMessage {

    public static final String MSG_SUCCESS = Resources.get(new byte[]{}, new byte[]{});

}
