package com.yh.sdk.account.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.base.DialogView;
import com.yh.sdk.account.listener.ShowCallback;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.ActivityStates;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.core.YHSDK;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Abstract base class for all account-related dialogs.
 * Provides common lifecycle handling, layout setup, view binding,
 * and integration with RxJava disposable management.
 */
public abstract class BaseDialog extends Dialog implements DialogView {

    private View backView;
    private View closeView;
    private boolean backVisible = true;
    private boolean closeVisible = true;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Initializes the dialog with a full-screen window style that is not canceled on outside touch.
     * The layout resource is resolved via {@link #getLayoutName()}.
     */
    public BaseDialog() {
        super(YHSDK.sharedInstance().getActivity(), ResUtils.getStyle("YHAccountDialogTheme"));
        Window when = getWindow();
        if(when != null){
            when.requestFeature(Window.FEATURE_NO_TITLE);
            when.setWindowAnimations(ResUtils.getStyle("YHDialogAnimDefault"));
            when.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); // 取消状态栏

            UiUtils.setFullWindowMode(when);
            this.setCanceledOnTouchOutside(false);

            int layoutId = ResUtils.getLayout(getLayoutName());
            this.setContentView(layoutId);
        }
    }

    /**
     * Returns the layout resource name used to inflate this dialog.
     * Must be implemented by subclasses.
     *
     * @return Resource name string for the layout.
     */
    protected abstract String getLayoutName();

    /**
     * Binds a click listener to a view resolved by resource name.
     *
     * @param name     Resource name of the view
     * @param listener Click listener to attach
     */
    protected void bindClickByName(String name, View.OnClickListener listener){
        View view = findViewById(ResUtils.getId(name));
        if(view == null){
            return;
        }
        view.setOnClickListener(listener);
    }

    @Override
    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.closeVisible = dismissOnTouch;
    }

    /**
     * Retrieves a view by resource name.
     *
     * @param name Resource name of the view
     * @param <T>  Type of the view (auto-cast)
     * @return The view if found; otherwise null
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(String name){
        return findViewById(ResUtils.getId(name));
    }

    /**
     * Provides access to the internal CompositeDisposable for RxJava operations.
     * The disposable is cleared on detachment and recreated here when needed.
     *
     * @return CompositeDisposable instance
     */
    public CompositeDisposable getDisposables() {
        if(disposables == null || disposables.isDisposed()){
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 返回按钮逻辑
        backView = findView("iv_back");
        if(backView != null){
            backView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DialogHelper.cancelDialog();
                    onCloseRequested();

                }
            });
        }

        // 关闭按钮逻辑
        closeView = findView("iv_close");
        if(closeView != null){
            closeView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DialogHelper.dismissDialog();
                    onCloseRequested();
                }
            });
        }

        onBindViews();

        if(closeView != null){
            closeView.setVisibility(closeVisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (backView != null) {
            backView.setVisibility(backVisible == true ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Called when a view close operation is requested.
     * Subclasses should override this method to handle close action.
     */
    protected void onCloseRequested() {
        
    }

    /**
     * Called on detachment from window and ensures disposables are cleared to prevent leaks.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.disposeAll();
    }

    /**
     * Invoked when binding views can be performed.
     * Override this method in subclass to specify your own binding content.
     */
    protected void onBindViews() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCloseRequested();
    }

    /**
     * Handles window layout configuration, gravity, and hides the soft keyboard on touch.
     *
     * @param savedInstanceState Bundle with previous state (if any)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window when = getWindow();
        if(when != null){
            WindowManager.LayoutParams layoutParams = when.getAttributes();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            when.setAttributes(layoutParams);

            // 设置对话框居中
            when.setGravity(Gravity.CENTER);

            when.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) YHSDK.sharedInstance().getApplication().getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return false;
                }
            });
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void show() {
        if (ActivityStates.isActivityAlive(getContext())){
            return;
        }
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Disposes all RxJava subscriptions to avoid memory leaks.
     */
    protected void disposeAll() {
        disposables.dispose();
    }

    /**
     * Binds a click listener to a view by ID.
     *
     * @param id Resource ID of the view
     * @param listener Click listener to attach
     */
    protected void bindClickById(int id, View.OnClickListener listener){
        View view = findViewById(id);
        view.setOnClickListener(listener);
    }

    public void setBackVisible(boolean flag) {
        this.backVisible = flag;
    }

    /** Also shows or hides the back icon, as the dialog stack asks of its dialogs. */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        setBackVisible(flag);
    }

    @Override
    public void setListener(ShowCallback listener) {
        show();
        listener.onShown();
    }

    @Override
    public void show2() {
        this.dismiss();
    }
}
