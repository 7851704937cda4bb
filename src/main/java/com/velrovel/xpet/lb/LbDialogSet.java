/*
 * Bottom dialog with two rows, delete and download, whose actions subclasses supply by overriding
 * btnDeleteTfDevice and btnDownloadTfDevice, both empty here. The download row calls its hook at
 * once and closes the sheet; the delete row closes the sheet and opens a CustomDialogLb
 * confirmation whose OK button calls the delete hook. Its window is stretched to full width and
 * its y offset set to the screen height.
 */
package com.velrovel.xpet.lb;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.velrovel.newpetfeeder.R;

public abstract class LbDialogSet extends Dialog implements View.OnClickListener{

    private Activity activity;

    /**
     * Needs an Activity, not just a Context, so setViewLocation can read the display size.
     */
    public LbDialogSet(Activity activity) {
        //使用自定义的样式
        super(activity, R.style.LbActionSheetDialogStyle);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to exist before the rows below can be found by id.
        setContentView(R.layout.dialog_lb_set);
        //设置界面的位置，底部
        setViewLocation();
        //设置点击dialog外部任意区域关闭dialog
        setCanceledOnTouchOutside(true);

        findViewById(R.id.dialog_lb_set_delete_tf_rl).setOnClickListener(this);
        findViewById(R.id.dialog_lb_set_download_tf_rl).setOnClickListener(this);

        findViewById(R.id.dialog_lb_set_delete_tf_rl).setVisibility(View.VISIBLE);
        findViewById(R.id.dialog_lb_set_download_tf_rl).setVisibility(View.VISIBLE);
    }

    /**
     * 设置界面的大小、位置等属性
     */
    private void setViewLocation() {
        //获取手机屏幕的高度
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a screen 1920 pixels tall, lp.y becomes 1920.
        int screenHeight = dm.heightPixels;

        //获取Dialog的Window对象
        android.view.Window dialogWindow = getWindow();
        //获取该Window的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = screenHeight;
        // Full screen width, height taken from the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //设置窗口属性
        onWindowAttributesChanged(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_lb_set_delete_tf_rl:
                // The confirmation is built from this dialog's context.
                CustomDialogLb.Builder builder = new CustomDialogLb.Builder(getContext());
                builder.setTitle(R.string.global_toast);
                builder.setMessage(getContext().getString(R.string.is_dele_tfile));
                builder.setPositiveButton(getContext().getString(R.string.global_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The hook runs before the confirmation closes; cancel after dismiss also
                        // reports a cancel to any cancel listener.
                        btnDeleteTfDevice();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                // The sheet is closed before the confirmation is shown, so the confirmation
                // replaces it on screen.
                cancel();
                builder.create().show();
                break;
            case R.id.dialog_lb_set_download_tf_rl:
                // The hook runs first, then the sheet closes.
                btnDownloadTfDevice();
                cancel();
                break;
        }
    }

    /**
     * Empty defaults; a subclass overrides these to give the rows their effect.
     */
    public void btnDeleteTfDevice (){}
    public void btnDownloadTfDevice(){}

}
