package com.yh.sdk.web.preload;

import com.yh.sdk.web.preload.bean.WebCacheEntity;

import java.util.List;

/**
 * The preload cache's index: one row per resource URL.
 */
public interface WebCacheSQLManager {

    List<WebCacheEntity> queryAll();

    WebCacheEntity queryByUrl(String url);

    /** False if the row could not be written, e.g. when the URL is already there. */
    boolean insert(WebCacheEntity entity);

    void update(WebCacheEntity entity);

    void deleteByUrl(String url);
}
