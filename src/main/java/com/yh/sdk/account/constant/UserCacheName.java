/*
 * Keys for values kept in the local cache; the anonymous ID is the only one.
 */
package com.yh.sdk.account.constant;

/**
 * @desc 用于本地缓存
 */
public class UserCacheName {

    public static final String ANONYMOUS_ID = "anonymous_id";
}
