/*
 * Creates a LoadingDialog showing the given message, with back-key and outside-touch cancellation
 * both disabled, so it closes only when code dismisses it.
 */
package com.evletra.dialog;

import android.content.Context;

/**
 * 对话框的工厂
 */
public final class DialogFactory {
    /**
     * 创建加载对话框的方法
     *
     * @param message 对话框的消息文本
     */
    public static LoadingDialog createLoadingDialog(Context context, String message) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(message);
        //不能取消
        loadingDialog.setCancelable(false);
        //触屏不能取消
        loadingDialog.setCanceledOnTouchOutside(false);

        return loadingDialog;
    }
}
