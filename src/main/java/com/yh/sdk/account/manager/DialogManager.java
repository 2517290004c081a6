package com.yh.sdk.account.manager;

import com.yh.sdk.account.interfaze.IDialog;

/**
 * 弹窗管理
 */
public interface DialogManager {

    /**
     * 显示加载框
     *
     * @param msg msg
     */
    void showLoading(String msg);

    /**
     * 隐藏进度框
     */
    void hideLoading();

    /**
     * 将一个弹窗添加到栈中并不显示，以便于在返回的时候直接显示出来
     *
     * @param dialog dialog
     */
    void pushNoShow(IDialog dialog);

    /**
     * 显示弹窗
     *
     * @param dialog dialog
     */
    void show(IDialog dialog);

    /**
     * 回退一层
     */
    void back();

    /**
     * 返回到指定弹窗
     *
     * @param cls 弹窗的类
     */
    void backTo(Class<? extends IDialog> cls);

    /**
     * 销毁所有弹窗
     */
    void dismiss();

    /**
     * 获取当前弹窗数量
     *
     * @return 数量
     */
    int getDialogSize();
}
