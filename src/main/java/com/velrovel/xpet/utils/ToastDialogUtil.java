/*
 * Shows a CustomDialog with the given message centred and only the confirm button visible; tapping
 * that button closes it. A null context shows nothing.
 */
package com.velrovel.xpet.utils;

import android.content.Context;
import android.view.Gravity;

import com.velrovel.xpet.customview.CustomDialog;

/**
 * 弹窗提示工具类
 */
public class ToastDialogUtil {

    /**
     * 弹窗提示
     */
    public static void showTipDialog(Context context, String message) {
        if (context == null) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(context);
        // The listener holds this same final dialog, so the confirm button closes the instance it
        // belongs to.
        dialog.setPositiveClickListener(new CustomDialog.onPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setMessage(message);
            dialog.setMessageGravity(Gravity.CENTER);
            //只显示确定按钮
            dialog.setNegativeButtonVisible(false);
        }
    }
}
