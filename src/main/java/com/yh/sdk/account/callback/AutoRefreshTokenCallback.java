package com.yh.sdk.account.callback;

import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.util.NetworkUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.net.wrapper.callback.HttpObserver;
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException;

/**
 * A callback that handles automatic token refreshing when the token-expired error code (1502) is received.
 * <p>
 * If a token refresh is successful, the new access token is handed to {@link #onGetNewAccessToken(String)}.
 * Otherwise, the error is forwarded to {@link #onAutoRefreshRequestFailed(int, String)}.
 * </p>
 *
 * @param <T> Response type for the HTTP call.
 *
 * @see HttpObserver
 */
public abstract class AutoRefreshTokenCallback<T> extends HttpObserver<T> {

    private OffUserInfo mUserInfo;

    /**
     * Constructs the callback with the current user info.
     *
     * @param userInfo The local user information holding the refresh token.
     */
    public AutoRefreshTokenCallback(OffUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Attempts to refresh the access token using the refresh token.
     * <p>
     * If successful, updates the current user's access token and persists the updated user.
     * </p>
     *
     * @param callback The callback for receiving the result of token refresh.
     */
    private void refreshToken(InnerCallback<String> callback) {
        UserStore userStore = ManagerRegistry.getUserManager();
        NetworkUtils.refreshToken(mUserInfo, new InnerCallback<OffUserInfo>() {
            @Override
            public void onSuccess(OffUserInfo userInfo) {
                String newAccessToken = userInfo.getAccessToken();
                // 刷新 token 成功，更新当前用户信息
                mUserInfo.setAccessToken(newAccessToken);
                mUserInfo.setRefreshToken(userInfo.getRefreshToken());
                // 保存刷新后的用户数据
                userStore.updateUser(mUserInfo);

                callback.onSuccess(newAccessToken);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Called when the HTTP request fails.
     * <p>
     * If the failure code is 1502 (expired access token), attempts to refresh it.
     * On successful refresh, {@link #onGetNewAccessToken(String)} is called.
     * Otherwise, {@link #onAutoRefreshRequestFailed(int, String)} is invoked.
     * </p>
     *
     * @param e       The exception thrown by the HTTP call.
     * @param code    The error code.
     * @param message The error message.
     */
    @Override
    public void onFailure(HttpCodeException e, int code, String message) {
        if (code == 1502) {
            refreshToken(new InnerCallback<String>() {
                @Override
                public void onSuccess(String newToken) {
                    onGetNewAccessToken(newToken);
                }

                @Override
                public void onFailure(int code, String message) {
                    onAutoRefreshRequestFailed(code, message);
                }
            });

        } else {
            onAutoRefreshRequestFailed(code, message);
        }
    }

    /**
     * Called when the access token has been successfully refreshed.
     *
     * @param accessToken The new access token.
     */
    public abstract void onGetNewAccessToken(String accessToken);

    /**
     * Called when the request failed and token refresh also failed or was not needed.
     *
     * @param code    The error code.
     * @param message The error message.
     */
    public abstract void onAutoRefreshRequestFailed(int code, String message);
}
