/*
 * Lists the ways a request can combine the network with a local cache, from network-only or
 * cache-only to each fallback order.
 */
package com.yh.sdk.common.net.wrapper.cache;

public enum CacheMode {
    ONLY_NETWORK,/*仅网络*/
    ONLY_CACHE, /*仅缓存*/
    NETWORK_SUCCESS_WRITE_CACHE, /*先网络后缓存，网络请求结果成功时写到缓存中*/
    READ_CACHE_FAILED_REQUEST_NETWORK, /*先缓存后网络，读取缓存时失败则请求网络*/
    REQUEST_NETWORK_FAILED_READ_CACHE /*先网络后缓存，请求网络失败时读取缓存*/

}
