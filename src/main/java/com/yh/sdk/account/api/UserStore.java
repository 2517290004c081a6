/*
 * Keeps the SDK's known users: a current user, a name-searchable list of all users, and the last
 * fetched safety measure. SdkFacadeImpl checks hasCurrentUser and getCurrentUser before user-bound
 * calls.
 */
package com.yh.sdk.account.api;

import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.entity.SafetyMeasure;

import java.util.List;

public interface UserStore {
    void setRefreshing(boolean refreshing);
    boolean hasCurrentUser();
    OffUserInfo getCurrentUser();
    boolean isEmpty();
    OffUserInfo findUserByName(String name);

    void saveSafetyMeasure(SafetyMeasure measure);
    SafetyMeasure getSafetyMeasure();
    void saveCurrentUser(OffUserInfo currentUser);
    List<OffUserInfo> getAllUsers();

    void removeUser(OffUserInfo user);
    void clearUsers();
    void updateUser(OffUserInfo userInfo);
}
