/*
 * Plain mutable holder for one row of the preload cache index. WebCacheSQLManagerImpl copies each
 * field into a column of the same meaning and reads it back, so each getter and setter pair maps
 * one-to-one onto a table column. Nothing here checks or fills in a field, so an unset field stays
 * at Java's null, false or zero.
 */
package com.yh.sdk.web.preload.bean;

/**
 * A cached resource: where its file is, the headers it came with, and when it expires and is deleted.
 */
public class WebCacheEntity {
    /**
     * This is the primary key of the SQLite table, so two entities with the same URL cannot both
     * be inserted. Update and delete also find their row by this value.
     */
    private String url;
    private String filePath;
    private String contentType;
    private String etag;
    private String lastModified;
    private String contentMD5;
    /**
     * WebCacheSQLManagerImpl stores this as the integer 1 or 0 and reads any non-zero value back
     * as true.
     */
    private boolean loadFinish;
    /**
     * The two timestamps are plain longs whose unit is not fixed here, and each is zero until a
     * caller sets it.
     */
    private long deleteTimestamp;
    private long expireTimestamp;
    /**
     * Stays zero until a caller sets it, and the SQL layer copies it unchanged into
     * content_length.
     */
    private long contentLength;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getContentMD5() {
        return contentMD5;
    }

    public void setContentMD5(String contentMD5) {
        this.contentMD5 = contentMD5;
    }

    public boolean isLoadFinish() {
        return loadFinish;
    }

    public void setLoadFinish(boolean loadFinish) {
        this.loadFinish = loadFinish;
    }

    public long getDeleteTimestamp() {
        return deleteTimestamp;
    }

    public void setDeleteTimestamp(long deleteTimestamp) {
        this.deleteTimestamp = deleteTimestamp;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setExpireTimestamp(long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
