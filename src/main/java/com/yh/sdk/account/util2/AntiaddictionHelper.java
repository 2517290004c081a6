/*
 * Drives the real-name and play-time limits shown after login. showRealnameDialog opens a
 * verification dialog, and completing it uploads the user extras through the core manager. If that
 * dialog is closed unverified, a confirm dialog appears, and its RealnameCallback either resets
 * the account or reopens the verification dialog. startAddictionTimer keeps one receiver in a
 * static field that checks a deadline on each time tick. Once the deadline passes, the receiver
 * shows the antiaddiction dialog or notifies the settings service.
 */
package com.yh.sdk.account.util2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.yh.sdk.account.api.ServiceLocator;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.recovery.AntiaddictionDialog;
import com.yh.sdk.account.recovery.ConfirmDialog;
import com.yh.sdk.account.recovery.RealNameActivity;
import com.yh.sdk.aggaccount.bean.AggAccountInitConfig;
import com.yh.sdk.aggaccount.constants.AntiaddictionStatus;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.component.Component;

import org.json.JSONObject;

/**
 * A static class for showing antiaddiction UI
 */

public class AntiaddictionHelper {

    public static void showRealnameDialog(final OffUserInfo offUserInfo, final InnerCallback<JSONObject> callback){
        RealNameActivity realNameDialog = buildRealnameDialog(offUserInfo, callback);
        // The listener is attached before showing and reacts to any dismissal; only an unverified
        // RealNameActivity leads on to the confirm dialog.
        realNameDialog.setOnDismissListener(dialog -> {
            //尝试关闭实名弹框,取消实名
            if( dialog instanceof RealNameActivity && !((RealNameActivity) dialog).isVerified()){
                //继续游戏的回调
                ConfirmDialog cancleRealnameDialog = new ConfirmDialog.Builder()
                        .setMessage(AccountUtils.getLocalizedText("yh_tips_title"))
                        .setTitle(AccountUtils.getLocalizedText("yh_realname_content"))
                        .setConfirmText(AccountUtils.getLocalizedText("yh_exit"))
                        .setCancelText(AccountUtils.getLocalizedText("yh_realname_continue"))
                        .setListener(new RealnameCallback(offUserInfo, callback))
                        .build();
                cancleRealnameDialog.show();
            }
        });
        DialogHelper.showDialog(realNameDialog);
    }

    public static Dialog showAntiaddictionDialog(final AntiaddictionStatus status){
        DialogHelper.dismissDialog();
        Dialog antiaddictionDialog = new AntiaddictionDialog.Builder()
                .setMessage(AccountUtils.getLocalizedText("yh_tips_title"))
                .setStatus(status)
                .build();
        antiaddictionDialog.show();
        // Returned so the timer can check isShowing to see whether it actually appeared.
        return antiaddictionDialog;
    }

    /**
     * Build a Dialog asking for the information needed for real-name verification
     */
    private static RealNameActivity buildRealnameDialog(
            final OffUserInfo offUserInfo,
            final InnerCallback<JSONObject> callback
    ) {
        RealNameActivity.FinishCallback finishCallback = new RealNameActivity.FinishCallback() {
            @Override
            public void onFinishCall(IdCard idCard) {
                // Shows a progress message, then uploads the game-time and real-name extras,
                // handing the caller's callback to uploadUserExtra unchanged.
                DialogHelper.showMessage(AccountUtils.getLocalizedText("yh_logining"));
                //上传用户信息
                ManagerRegistry.getCoreManager().uploadUserExtra(offUserInfo, "game_time;account_realname",null, callback);
            }
        };
        RealNameActivity realNameActivity = new RealNameActivity(finishCallback, null);
        // Not cancelable, so the back key and outside touches do not close it.
        realNameActivity.setCancelable(false);
        return realNameActivity;
    }

    /**
     * Only one receiver exists at a time; it is registered on the application context and cleared
     * once the deadline is handled.
     */
    private static BroadcastReceiver timeTickReceiver;

    public static void startAddictionTimer(final long loginTime) {
        // Any previous timer is unregistered first, so a new call replaces it rather than running
        // two deadlines.
        if (timeTickReceiver != null) {
            Component.getApplication().unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
        // loginTime is in seconds and the deadline uses elapsedRealtime, which ignores wall-clock
        // changes; loginTime 3600 gives a deadline 3,600,000 ms from now.
        final long offlineTime = SystemClock.elapsedRealtime() + loginTime * 1000L;
        timeTickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK arrives once a minute, so the deadline is noticed up to a
                // minute after it passes.
                if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    if (SystemClock.elapsedRealtime() >= offlineTime) {
                        boolean stop = true;
                        if(AggAccountInitConfig.getConfig().showAntiaddictionTip()){
                            Dialog antiDialog = showAntiaddictionDialog(AntiaddictionStatus.LOGGED_IN);
                            // If the dialog did not end up showing, the receiver stays registered
                            // and the next tick tries again.
                            stop = antiDialog.isShowing();
                        }else {
                            // Without the tip, the settings service is told directly and the
                            // receiver stops at once.
                            ServiceLocator.getInstance().getSettings().onStatusChanged(AntiaddictionStatus.LOGGED_IN);
                        }
                        if(stop){
                            Component.getApplication().unregisterReceiver(timeTickReceiver);
                            timeTickReceiver = null;
                        }
                    }
                }
            }
        };
        Component.getApplication().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }
}
