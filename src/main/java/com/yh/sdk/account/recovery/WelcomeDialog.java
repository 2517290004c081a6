/*
 * Shows a transparent banner at the top of the screen that slides down and greets the current user
 * beside the login channel icon. It stays for two seconds, slides back up and then cancels itself.
 * The constructor sets the style and content view, and onCreate configures the window, fills the
 * views from the user store in ManagerRegistry and starts the entry animation. When that animation
 * ends it posts a delayed message to dismissHandler, which runs the exit animation and cancels the
 * dialog once the exit ends. show does nothing when ActivityStates reports the owning activity as
 * finishing or destroyed.
 */
package com.yh.sdk.account.recovery;

import android.app.Activity;
import android.app.Dialog;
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
import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.adapter.AnimatorListenerAdapter;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ActivityStates;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;

/**
 * Welcome dialog
 */

public class WelcomeDialog extends Dialog {
    /**
     * Assigned in onCreate and animated by both the entry and exit steps; dismissHandler only
     * touches it after onCreate, because its message is sent from the end of the entry animation.
     */
    LinearLayout rootLayout;

    /**
     * Pause between the end of the entry animation and the start of the exit, so the banner is on
     * screen about 500 + 2000 + 500 = 3000 ms in all.
     */
    private static final long DISMISS_DELAY_MS = 2 * 1000L;
    private static final long ANIMATION_DURATION_MS = 1000L / 2;
    private static final int MSG_DISMISS = 10;

    /**
     * Bound to the main looper so the exit animation and the cancel run on the UI thread.
     */
    final Handler dismissHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS) {
                Animation animation = createExitAnimation();
                animation.setAnimationListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        WelcomeDialog.this.cancel();
                    }
                });
                rootLayout.startAnimation(animation);
            }
        }
    };

    public WelcomeDialog(Activity context) {
        super(context, ResUtils.getStyle(StringDecoder.decode(new byte[]{}, new byte[]{})));
        if(getWindow() != null){
            getWindow().setType(99);
            // requestWindowFeature has to come before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_welcome);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setFullWindowMode(getWindow());

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags = 8;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.horizontalMargin = 0f;
            lp.verticalMargin = 0f;
            window.setAttributes(lp);
            window.setDimAmount(0f);
            window.setGravity(Gravity.TOP);

            setCanceledOnTouchOutside(false);

            View view = window.getDecorView();
            view.setBackgroundColor(0);
            // Both the color and the background's alpha are cleared so nothing is drawn behind the
            // banner's own layout.
            view.getBackground().setAlpha(0);

            window.setFlags(17040384, 17040384);
        }

        // The three views are found by resource names decoded at run time; if a name is absent
        // from the layout, findViewById returns null and the calls below throw.
        rootLayout = this.findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        ImageView channelLogoImageView = this.findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        TextView welcomeTextView = this.findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // getCurrentUser must return a user by the time the dialog is first shown, since onCreate
        // reads it without a null check.
        OffUserInfo offUserInfo = ManagerRegistry.getUserManager().getCurrentUser();

        int loginType = offUserInfo.getLoginType();
        String userId = offUserInfo.getUserId();
        String username = offUserInfo.getUsername();
        String subfix = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int channelIcon = AccountUtils.getIconResId(offUserInfo.getLoginChannel());

        welcomeTextView.setText(
                // login type 16 also shows the user id
                loginType == LoginType.GUEST
                        ? username + userId + subfix
                        : username + subfix
        );
        channelLogoImageView.setImageResource(channelIcon);

        //动画
        rootLayout.setVisibility(View.VISIBLE);
        // Moves in Y from -1.5 times the banner's own height to its resting place, so a 100 px
        // banner starts 150 px above where it ends.
        Animation translationAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0f);
        translationAnim.setDuration(ANIMATION_DURATION_MS);
        rootLayout.startAnimation(translationAnim);
        translationAnim.setAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Scheduling here rather than in show makes the two-second wait start only after
                // the banner has finished sliding in.
                dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY_MS);
            }
        });
    }

    @Override
    public void show() {
        // Returns without showing when the context is a finishing or destroyed Activity; any
        // exception from super.show is printed and dropped.
        if (ActivityStates.isActivityAlive(getContext())) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Animation createExitAnimation() {
        // Mirror of the entry animation: from the resting place up to -1.5 heights, over the same
        // 500 ms.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.5f);
        anim.setDuration(ANIMATION_DURATION_MS);
        return anim;
    }
}
