/*
 * Keeps the login history as a stack of OffUserInfo in an MMKV store, serialized with Gson; the
 * top is the current user and the bottom is the oldest. The constructor runs Migrator, which
 * converts older saved data once, before loading the records. Each synchronized mutator edits the
 * in-memory stack, then rewrites the whole list through clearUsers. The refreshing flag and the
 * safety measure are held only in memory.
 */
package com.yh.sdk.account.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.util.FileUtils;
import com.yh.sdk.common.util.GsonUtils;
import com.yh.sdk.component.ComNameUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginRecordStore implements UserStore {

    public static final String EMPTY_VALUE = "";

    private Stack<OffUserInfo> records;
    private SafetyMeasure safetyMeasure;
    private boolean enabled = false;
    private final MMKV store;

    public LoginRecordStore() {
        this.store = MMKV.mmkvWithID(StringDecoder.decode(new byte[]{}, new byte[]{}), 1,
                ComNameUtils.getName(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Migration writes to the store before loadRecords reads it.
        new Migrator().migrate();
        // A null result is replaced by an empty stack, so other methods never see a null stack.
        if ((records = loadRecords()) == null) {
            records = new Stack<>();
        }
    }

    private Stack<OffUserInfo> loadRecords() {
        String json = store.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
        Type type = TypeToken.getParameterized(Stack.class, OffUserInfo.class).getType();
        return (Stack<OffUserInfo>) GsonUtils.getObject(json, type);
    }

    @Override
    public synchronized void removeUser(OffUserInfo info) {
        // Drops the first entry equal to info, if any, and persists the list even when nothing was
        // removed.
        records.remove(info);
        clearUsers();
    }

    @Override
    public synchronized void updateUser(OffUserInfo info) {
        records.remove(info);
        int size1 = ManagerRegistry.getConfigManager().getAppInfo().getLoginRecordLength();
        int size2 = records.size();
        // Removes entries from the bottom of the stack (the oldest) until, with the new entry, it
        // holds the configured login record length.
        for (int i = Math.max(size1, 1); i <= size2; ++i) {
            // Example: with a length of 3 and 5 remaining entries, index 0 is removed three times,
            // leaving 2, and the add makes 3; a length of 0 or less counts as 1.
            records.remove(0);
        }

        records.add(info);
        clearUsers();
    }

    @Override
    public SafetyMeasure getSafetyMeasure() {
        return this.safetyMeasure;
    }

    @Override
    public synchronized List<OffUserInfo> getAllUsers() {
        List<OffUserInfo> list = new ArrayList<>(records);
        // The reversed copy gives callers the newest record first and keeps the stack itself out
        // of their reach.
        Collections.reverse(list);
        return list;
    }

    @Override
    public synchronized boolean isEmpty() {
        return records.empty();
    }

    // Writes the current records to MMKV as JSON.
    @Override
    public synchronized void clearUsers() {
        store.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), GsonUtils.toJson(records));
    }

    @Override
    public synchronized void saveCurrentUser(OffUserInfo user) {
        // Removing and then adding moves an existing user to the top instead of keeping a
        // duplicate.
        records.remove(user);
        records.add(user);
        clearUsers();
    }

    @Override
    public boolean hasCurrentUser() {
        // Returns the flag set through setRefreshing and does not look at the records.
        return this.enabled;
    }


    @Override
    public synchronized OffUserInfo findUserByName(String userId) {
        for (OffUserInfo info : records) {
            // Scans oldest first with TextUtils.equals, so two null ids match; returns null when
            // no record matches.
            if (TextUtils.equals(info.getUserId(), userId)) {
                return info;
            }
        }

        return null;
    }

    @Override
    public synchronized OffUserInfo getCurrentUser() {
        return records.isEmpty() ? null : records.peek();
    }

    @Override
    public void setRefreshing(boolean value) {
        this.enabled = value;
    }

    @Override
    public void saveSafetyMeasure(SafetyMeasure safetyMeasure) {
        this.safetyMeasure = safetyMeasure;
    }

    // Converts records stored by earlier versions (serialized file or UserInfo JSON) into the current JSON format.
    private class Migrator {
        private static final int STAGE_FILE = 0;
        private static final int STAGE_MMKV = 1;
        private static final int STAGE_DONE = 2;

        private void migrate() {
            // A missing stage reads as STAGE_FILE, and once STAGE_DONE is stored every later call
            // returns here.
            int stage = store.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), STAGE_FILE);
            if (stage >= STAGE_DONE) {
                return;
            }

            // Stage 0 reads a Java-serialized stack from the app files directory; a missing file
            // converts nothing.
            if (stage == STAGE_FILE) {
                File file = new File(AccountUtils.getFilesDirPath(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (file.exists()) {
                    Stack<UserInfo> stack = (Stack<UserInfo>) FileUtils.readObject(file);
                    saveAsJson(stack);
                }
            }

            if (stage == STAGE_MMKV) {
                String json = store.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                Type type = TypeToken.getParameterized(Stack.class, UserInfo.class).getType();
                saveAsJson((Stack<UserInfo>) GsonUtils.getObject(json, type));
            }

            // Marked done even when nothing was converted, so migration is tried only once per
            // store.
            store.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), STAGE_DONE);
        }

        private void saveAsJson(Stack<UserInfo> stack) {
            if (stack == null || stack.isEmpty()) {
                return;
            }

            JSONArray array = new JSONArray();
            for (UserInfo info : stack) {
                try {
                    // Each entry is the UserInfo JSON plus its login state and its original
                    // response data as a JSON object; an entry that throws, for example on
                    // unparsable response data, is logged and left out.
                    JSONObject r = info.toJson();
                    r.putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getLoginState());
                    r.putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), new JSONObject(info.getOriginResData()));
                    array.put(r);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            store.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), array.toString());
        }
    }
}
