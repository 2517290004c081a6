/*
 * Keeps the account history as a stack of UserInfo, with the most recent login on top, persisted
 * as one serialized object in a file in the SDK cache directory. Each method that changes the
 * stack rewrites the whole file. The login flag and safety measure live in memory only, so each
 * new instance starts logged out.
 */
package com.yh.sdk.account.manager.impl;

import android.text.TextUtils;

import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class UserCacheManagerImpl implements UserCacheManager {

	public final static String TAG = UserCacheManagerImpl.class.getSimpleName();

	private final static String FILE_NAME_USER = "yh_sdk_user_info";

	private Stack<UserInfo> mUserInfos;
	private boolean mIsLogin = false;
	private SafetyMeasure mSafetyMeasure;

	public UserCacheManagerImpl() {
		// If recoverFromFile returns null an empty stack is used, and since nothing else reassigns
		// mUserInfos it is never null after construction.
		mUserInfos = recoverFromFile();
		if (mUserInfos == null) {
			mUserInfos = new Stack<>();
		}
	}

	@SuppressWarnings("unchecked")
	private Stack<UserInfo> recoverFromFile() {
		return (Stack<UserInfo>) FileUtils.readObject(getUserInfoFile());
	}

	@Override
	public void writeChange2File() {
		File userInfoFile = getUserInfoFile();
		FileUtils.saveObject(mUserInfos, userInfoFile);
	}

	private File getUserInfoFile() {
		return FileUtils.autoCreateIfNotExist(Utils.getSDKCacheDir(), FILE_NAME_USER);
	}

	@Override
	public void saveUserInfo(UserInfo userInfo) {
		//如果栈中已有该用户信息，就删除
		mUserInfos.remove(userInfo);
		//删除超过缓存限制的用户信息
		int maxSize = ManagerUtils.getConfigManager().getAppInfo().getLoginRecordLength();
		int size = mUserInfos.size();
		// Trims to maxSize - 1 entries before the add, so the stack holds at most maxSize afterwards.
		// For example, maxSize 3 with 5 cached removes the 3 oldest (the stack's bottom) and ends
		// with 3.
		for (int i = Math.max(maxSize, 1); i <= size; i++) {
			mUserInfos.remove(0);
		}
		//保存登录用户信息
		mUserInfos.add(userInfo);
		writeChange2File();
	}

	@Override
	public void saveUserInfoWithoutLimit(UserInfo userInfo) {
		//如果栈中已有该用户信息，就删除
		mUserInfos.remove(userInfo);
		//保存登录用户信息
		mUserInfos.add(userInfo);
		writeChange2File();
	}

	@Override
	public UserInfo getCurrentUserInfo() {
		// peek returns the top of the stack, which is the user saved most recently.
		return isEmpty() ? null : mUserInfos.peek();
	}

	@Override
	public List<UserInfo> getAllUser() {
		// Copies and then reverses the stack, so the list runs newest first and changes to it do
		// not touch the stack.
		List<UserInfo> users = new ArrayList<>(mUserInfos);
		Collections.reverse(users);
		return users;
	}

	@Override
	public void deleteUserInfo(UserInfo userInfo) {
		mUserInfos.remove(userInfo);
		writeChange2File();
	}

	@Override
	public boolean isEmpty() {
		return mUserInfos.empty();
	}

	@Override
	public UserInfo getUserByUserId(String userId) {
		for (UserInfo userInfo : mUserInfos) {
			if (TextUtils.equals(userInfo.getUserId(), userId)) {
				return userInfo;
			}
		}
		return null;
	}

	@Override
	public boolean isLogin() {
		return mIsLogin;
	}

	@Override
	public void setLogin(boolean login) {
		mIsLogin = login;
	}

	@Override
	public SafetyMeasure getSafeMeasure() {
		return mSafetyMeasure;
	}

	@Override
	public void setSafeMeasure(SafetyMeasure safeMeasure) {
		mSafetyMeasure = safeMeasure;
	}
}
