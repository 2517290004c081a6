/*
 * Shows a transparent, non-focusable banner at the top of the screen to greet the user who has
 * just logged in, then removes itself. onCreate fills the text and icon from the current cached
 * UserInfo and slides the banner in over 500 ms. When that animation ends, it posts MSG_CLOSE to
 * mHandler with a 2000 ms delay, and handling that message slides the banner out and cancels the
 * dialog. From showing to cancel takes about 500 + 2000 + 500 = 3000 ms. The handler relies on
 * mWelcomeLl, which is set in onCreate before the close message is posted.
 */
package com.yh.sdk.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.R;
import com.yh.sdk.account.adapter.AnimatorListenerAdapter;
import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;

/**
 * <pre>
 *     desc   : 登录成功欢迎界面
 * </pre>
 */
public class WelcomeView extends Dialog {
    private static final long DELAY_TIME = 2000L;
    private static final long ANIMATION_DURATION = 500L;
    private static final int MSG_CLOSE = 10;
    LinearLayout mWelcomeLl;

    public WelcomeView(Activity activity) {
        super(activity, ResUtils.getStyle("YHWelcomeViewTheme"));
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        // requestWindowFeature has to come before the setContentView call on the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_welcome);
    }

    private Animation getExitAnimation() {
        // Moves from the banner's own position upward by 1.5 times its own height, so a banner at
        // the top of the window ends fully above it.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.5f);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * Bound to the main looper, so the exit animation and cancel run on the UI thread wherever the
     * message comes from.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CLOSE) {
                Animation animation = getExitAnimation();
                animation.setAnimationListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // cancel rather than dismiss, so an OnCancelListener set by the caller
                        // also fires before the dialog closes.
                        WelcomeView.this.cancel();
                    }
                });
                mWelcomeLl.startAnimation(animation);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiUtils.setFullWindowMode(getWindow());

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // 不获取焦点
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        lp.horizontalMargin = 0.0f;
        lp.verticalMargin = 0.0f;
        // The flags assignment above dropped every earlier flag, and the later setFlags call
        // changes only the bits in its mask, so FLAG_NOT_FOCUSABLE survives and key input stays
        // with the window underneath.
        window.setAttributes(lp);

        // 背景透明
        window.setDimAmount(0.0f);
        window.setGravity(Gravity.TOP);
        setCanceledOnTouchOutside(false);
        View decorView = window.getDecorView();
        // Cleared both by color and by zero alpha so only the banner shows; after
        // setBackgroundColor the background is a color drawable, so getBackground returns
        // non-null.
        decorView.setBackgroundColor(Color.TRANSPARENT);
        Drawable background = decorView.getBackground();
        background.setAlpha(0);

        // 全屏、硬件加速、监听窗口外触摸
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mWelcomeLl = findViewById(ResUtils.getId("ll_welcome"));
        ImageView loginTypeIv = findViewById(ResUtils.getId("iv_login_type"));
        TextView contentTv = findViewById(ResUtils.getId("tv_content"));
        // getCurrentUserInfo must return a user here, since its fields are read without a null
        // check.
        UserInfo userInfo = ManagerUtils.getUserCacheManager().getCurrentUserInfo();
        int loginType = userInfo.getLoginType();
        String uid = userInfo.getUserId();
        String userName = userInfo.getUsername();
        String tip = Utils.getLangTextByKey("yh_login_successful_tip_desc");
        int iconResChannel = Utils.getIconResChannel(userInfo.getLoginChannel());
        // Guests get the uid appended to the name, e.g. name "Guest" and uid "123" give "Guest123"
        // followed by the tip; other login types show only the name and the tip.
        contentTv.setText(loginType == LoginType.GUEST ? userName + uid + tip : userName + tip);
        loginTypeIv.setImageResource(iconResChannel);

        mWelcomeLl.setVisibility(View.VISIBLE);

        // The entrance is the exit path reversed: the banner starts 1.5 of its heights above its
        // place and slides down into it.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(ANIMATION_DURATION);
        mWelcomeLl.startAnimation(animation);
        animation.setAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The close delay starts only when the slide-in has finished, so the banner rests
                // fully visible for the whole DELAY_TIME.
                mHandler.sendEmptyMessageDelayed(MSG_CLOSE, DELAY_TIME);
            }
        });
    }
}
