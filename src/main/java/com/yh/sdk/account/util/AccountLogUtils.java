package com.yh.sdk.account.util;

import com.yh.sdk.common.log.ILogUtils;
import com.yh.sdk.common.log.LoggerPrinter;
import com.yh.sdk.common.log.Printer;

/**
 * <pre>
 *     desc   : 账号模块打印调度接口
 * </pre>
 */
public class AccountLogUtils implements ILogUtils {

    /**
     * 打印接口
     */
    public static final Printer Log = new LoggerPrinter("com.yh.sdk:account-bun", "3.0.6");
}
