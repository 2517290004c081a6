/*
 * Base class for the SDK's account dialogs. The constructor builds an untitled, full-screen panel
 * window on the SDK's current activity and loads the layout whose name the subclass returns from
 * getLayoutName. On attach it links optional back and close views, found by resource name, to
 * ViewController.back and ViewController.dismiss, runs the subclass attach hook, and then applies
 * the visibility flags. Subscriptions added through getSource are disposed together in detach when
 * the window is detached. showYHDialog and dismissYHDialog wrap show and dismiss with a success
 * callback and an onDismiss hook.
 */
package com.yh.sdk.account.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.yh.sdk.account.callback.DialogCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.interfaze.IDialog;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.core.YHSDK;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class BaseDialog extends Dialog implements IDialog {

    /**
     * 是否显示关闭按钮
     */
    private boolean mShouldShowClose = true;


    /**
     * 关闭按钮
     */
    private View mCloseView;


    /**
     * 是否显示退后按钮
     */
    private boolean mShouldShowBack = true;

    /**
     * 退后按钮
     */
    private View mBackView;

    /**
     * 获取一个可订阅的对象集合（页面销毁时，会取消订阅，使用此类会比直接在一个个对象上取消订阅方便很多）
     *
     * @return {@link CompositeDisposable} 将订阅添加到可取消的集合中后，将订阅交由 {@link #detach()} 取消订阅
     */
    public CompositeDisposable getSource() {
        // A CompositeDisposable that was disposed by detach disposes anything added to it right
        // away, so a fresh one is made for a dialog that is shown again.
        if (mSource == null || mSource.isDisposed())
            mSource = new CompositeDisposable();
        return mSource;
    }

    /**
     * 可订阅的对象
     */
    private CompositeDisposable mSource;

    /**
     * 根据资源 id 名设置点击事件，找不到控件时忽略
     */
    protected void setOnClickListener(String idName, View.OnClickListener listener) {
        View view = findViewById(ResUtils.getId(idName));
        // When the layout has no view with this name, findViewById returns null and the listener
        // is skipped.
        if (view == null)
            return;
        view.setOnClickListener(listener);
    }

    protected void setOnClickListener(int id, View.OnClickListener listener) {
        // Unlike the name-based overload there is no null check, so the id must exist in the
        // current content view.
        findViewById(id).setOnClickListener(listener);
    }

    protected <T extends View> T findViewById(String name) {
        // The result is an unchecked cast to T, so asking for the wrong view type fails with
        // ClassCastException where the caller assigns the result.
        return findViewById(ResUtils.getId(name));
    }

    /**
     * getLayoutName is called from this constructor, before subclass fields are set, so it must
     * not depend on subclass instance state.
     */
    public BaseDialog() {
        super(YHSDK.sharedInstance().getActivity(), ResUtils.getStyle("YHAccountDialogTheme"));
        Window window = getWindow();
        // Window features must be requested before setContentView below; Android throws if a
        // feature is requested after content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setWindowAnimations(ResUtils.getStyle("YHDialogAnimDefault"));
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Passing the same bits as both value and mask turns on fullscreen and hardware
        // acceleration and leaves all other window flags unchanged.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        // 设置全屏模式
        UiUtils.setFullWindowMode(window);

        // Tapping outside the dialog does not cancel it, so it closes only through the back or
        // close views or through code.
        setCanceledOnTouchOutside(false);
        setContentView(ResUtils.getLayout(getLayoutName()));

        //初始化可取消订阅的集合
        mSource = new CompositeDisposable();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full height and centred gravity are set on the window before super.onCreate runs.
        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        initSoftInput();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both iv_back and iv_close are optional; layouts without them just skip this wiring.
        mBackView = findViewById("iv_back");
        if (mBackView != null) {
            mBackView.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewController.back();
                }
            });
        }
        mCloseView = findViewById("iv_close");
        if (mCloseView != null) {
            mCloseView.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewController.dismiss();
                }
            });
        }

        // attach runs after the default listeners, so a subclass can replace them, and before
        // visibility is applied, so flags it sets still take effect.
        attach();

        // INVISIBLE hides the button but keeps its layout space, so the other views do not shift.
        if (mCloseView != null)//关闭按钮
            mCloseView.setVisibility(mShouldShowClose ? View.VISIBLE : View.INVISIBLE);

        if (mBackView != null)//返回按钮
            mBackView.setVisibility(mShouldShowBack ? View.VISIBLE : View.INVISIBLE);
    }

    // 是否显示关闭按钮
    @Override
    public void shouldShowClose(boolean mShouldShowClose) {
        // Only stored here; the value takes effect at the next onAttachedToWindow.
        this.mShouldShowClose = mShouldShowClose;
    }

    // 是否显示返回按钮
    @Override
    public void shouldShowBack(boolean mShouldShowBack) {
        this.mShouldShowBack = mShouldShowBack;
    }

    /**
     * 窗口附加时，子类执行的其他任务
     */
    protected void attach() {
    }

    /**
     * Resource name of the layout, resolved through ResUtils.getLayout in the constructor.
     */
    protected abstract String getLayoutName();

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after super, so subclass detach code runs once the window is already gone.
        detach();
    }

    /**
     * A subclass overriding this should call super, or the subscriptions are never disposed.
     */
    protected void detach() {
        // 窗口分离时取消所有订阅
        mSource.dispose();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void showYHDialog(DialogCallback dialogCallback) {
        show();
        // onSuccess is called right after show() returns; this method never calls onFailure, and
        // the callback must not be null.
        dialogCallback.onSuccess();
    }

    @Override
    public void dismissYHDialog() {
        dismiss();
        // The onDismiss hook runs only when the dialog is closed through dismissYHDialog, not on a
        // plain dismiss() call.
        onDismiss();
    }

    protected void onDismiss() {

    }

    /**
     * 触摸窗口时隐藏软键盘
     */
    private void initSoftInput() {
        // Any touch on the decor view hides the soft keyboard; returning false lets the touch go
        // on to normal handling.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) YHSDK.sharedInstance().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }
}
