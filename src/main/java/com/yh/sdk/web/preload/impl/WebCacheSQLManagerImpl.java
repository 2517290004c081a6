/*
 * Keeps the preload cache index in one SQLite table whose columns mirror WebCacheEntity, with url
 * as the primary key. Every public method is synchronized on this instance, so calls from
 * different threads use the shared helper one at a time. queryAll and queryByUrl both go through
 * query, which turns each cursor row into a new entity. insert and update both build their columns
 * through values.
 */
package com.yh.sdk.web.preload.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yh.sdk.component.Component;
import com.yh.sdk.web.preload.WebCacheSQLManager;
import com.yh.sdk.web.preload.bean.WebCacheEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The preload cache's index in SQLite (yhweb_cache.db), keyed by URL.
 */
public class WebCacheSQLManagerImpl implements WebCacheSQLManager {

    private static final String TABLE = "web_cache";
    /**
     * The helper opens the database on the first get*Database call and uses Component's
     * application, so that must be set before any method here runs. onCreate runs only when the
     * file is first created, so with version 1 and an empty onUpgrade an existing database keeps
     * the columns it was created with.
     */
    private final SQLiteOpenHelper helper = new SQLiteOpenHelper(Component.getApplication(), "yhweb_cache.db", null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, file_path TEXT, content_type TEXT, etag TEXT,"
                + " last_modified TEXT, content_md5 TEXT, load_finish INTEGER, delete_timestamp INTEGER,"
                + " expire_timestamp INTEGER, content_length INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    };

    @Override
    public synchronized List<WebCacheEntity> queryAll() {
        return query(null, null);
    }

    @Override
    public synchronized WebCacheEntity queryByUrl(String url) {
        // The URL is bound as a selection argument rather than written into the SQL. Since url is
        // the primary key, at most one row matches, and an unknown URL returns null.
        List<WebCacheEntity> found = query("url = ?", new String[]{url});
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public synchronized boolean insert(WebCacheEntity entity) {
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, for
        // example when the URL is already a key. That becomes false here.
        return helper.getWritableDatabase().insert(TABLE, null, values(entity)) != -1;
    }

    @Override
    public synchronized void update(WebCacheEntity entity) {
        // Rows are matched by the entity's URL, so an entity whose URL has no row changes nothing
        // and reports nothing.
        helper.getWritableDatabase().update(TABLE, values(entity), "url = ?", new String[]{entity.getUrl()});
    }

    @Override
    public synchronized void deleteByUrl(String url) {
        helper.getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    /**
     * This method has no lock of its own and runs only inside the synchronized public methods. A
     * null selection and null args return every row.
     */
    private List<WebCacheEntity> query(String selection, String[] args) {
        List<WebCacheEntity> entities = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws, and
        // getColumnIndexOrThrow throws if a named column is missing.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                WebCacheEntity e = new WebCacheEntity();
                e.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                e.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
                e.setContentType(c.getString(c.getColumnIndexOrThrow("content_type")));
                e.setEtag(c.getString(c.getColumnIndexOrThrow("etag")));
                e.setLastModified(c.getString(c.getColumnIndexOrThrow("last_modified")));
                e.setContentMD5(c.getString(c.getColumnIndexOrThrow("content_md5")));
                // values writes load_finish as 1 or 0, so any non-zero value read here counts as
                // finished.
                e.setLoadFinish(c.getInt(c.getColumnIndexOrThrow("load_finish")) != 0);
                e.setDeleteTimestamp(c.getLong(c.getColumnIndexOrThrow("delete_timestamp")));
                e.setExpireTimestamp(c.getLong(c.getColumnIndexOrThrow("expire_timestamp")));
                e.setContentLength(c.getLong(c.getColumnIndexOrThrow("content_length")));
                entities.add(e);
            }
        }
        return entities;
    }

    private static ContentValues values(WebCacheEntity e) {
        ContentValues v = new ContentValues();
        v.put("url", e.getUrl());
        v.put("file_path", e.getFilePath());
        v.put("content_type", e.getContentType());
        v.put("etag", e.getEtag());
        v.put("last_modified", e.getLastModified());
        v.put("content_md5", e.getContentMD5());
        v.put("load_finish", e.isLoadFinish() ? 1 : 0);
        v.put("delete_timestamp", e.getDeleteTimestamp());
        v.put("expire_timestamp", e.getExpireTimestamp());
        v.put("content_length", e.getContentLength());
        return v;
    }
}
