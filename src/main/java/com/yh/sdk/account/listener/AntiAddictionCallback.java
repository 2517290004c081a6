package com.yh.sdk.account.listener;

import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.recovery.WelcomeDialog;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.AntiaddictionHelper;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.api.ServiceLocator;
import com.yh.sdk.account.impl.AccountFacade;
import com.yh.sdk.aggaccount.bean.AggAccountInitConfig;
import com.yh.sdk.aggaccount.constants.AntiaddictionStatus;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.core.core.YHSDK;

import org.json.JSONObject;

public class AntiAddictionCallback extends BaseInnerCallback<OffUserInfo> {

    @Override
    protected void onSuccessNotify(OffUserInfo data) {
        DialogHelper.hideDialog();
        // Check if user has real-name info
        if (!data.hasRealName()) {
            // If no real name info, show real name dialog
            AntiaddictionHelper.showRealnameDialog(data, new InnerCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject realNameInfo) {
                    DialogHelper.hideDialog();
                    // Merge the real-name result into the user info and update local cache
                    OffUserInfo userInfo = data.merge(realNameInfo);
                    ManagerRegistry.getUserManager().updateUser(userInfo);
                    // Check anti-addiction status
                    long gameTime = userInfo.getGameTime();
                    if (gameTime > 0) {
                        // Minor: start local game time counter
                        AntiaddictionHelper.startAddictionTimer(gameTime);
                    } else if (gameTime == 0) {
                        // No game time left
                        AccountFacade.getInstance().reset();
                    }
                    // Continue to success callback
                    onSuccessNotify(userInfo);
                    // Continue to success callback
                    onAfterSuccess(userInfo);
                }

                @Override
                public void onFailure(int code, String message) {
                    DialogHelper.hideDialog();
                    // Real name verification failed
                    PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText("yh_tip_login_failed"));
                    // Real name verification failed, report login failure
                    String errorMsg = String.format("RequestExtraInfoFailed,innerCode:%s,innerMessage:%s", code, message);
                    ServiceLocator.getInstance().getUserStore().onError(-1001, errorMsg);
                }
            });
        } else {
            // If user has real-name info, continue with addiction check
            if (data.getGameTime() == 0) {
                // Minor user with no game time left, show anti-addiction dialog
                if (AggAccountInitConfig.getConfig().showAntiaddictionTip()) {
                    AntiaddictionHelper.showAntiaddictionDialog(AntiaddictionStatus.LOGGING_IN);
                }
            } else {
                // User in deletion period
                if (data.isDeleteHesitate()) {
                    PopupHelper.showTip(YHSDK.sharedInstance().getActivity(), AccountUtils.getLocalizedText("yh_delete_account_tips_wait"));
                }else if(data.getLoginType() == LoginType.GUEST){
                    // 普通自动登录
                    PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(""));
                }
                new WelcomeDialog(YHSDK.sharedInstance().getActivity()).show();

                DialogHelper.dismissDialog();
            }
        }
    }

    @Override
    protected void onAfterSuccess(OffUserInfo data) {
        if (!data.hasRealName()){
            // No real name, do nothing
            return;
        }
        // Check minor status
        if(data.getGameTime() == 0){
            // Minor, no game time left
            ServiceLocator.getInstance().getUserStore().onError(-1403, "未成年人防沉迷");
            if(!AggAccountInitConfig.getConfig().showAntiaddictionTip()){
                // 不显示防沉迷提示框，内部统一记录防沉迷状态
                ServiceLocator.getInstance().getSettings().onStatusChanged(AntiaddictionStatus.LOGGING_IN);
            }
        }else {
            ServiceLocator.getInstance().getUserStore().onSuccess(data);
        }
    }

    @Override
    protected void onAfterFailure(int code, String message) {
        ServiceLocator.getInstance().getUserStore().onError(code, message);
    }
}
