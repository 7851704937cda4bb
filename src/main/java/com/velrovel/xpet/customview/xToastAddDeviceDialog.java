/*
 * Shows an add-device tip dialog with an image, a text and a close icon. The tip image id and the
 * text may be set before or after show. Each setter stores its value and, once onCreate has looked
 * up the views, also writes the value straight to them, while onCreate applies whatever was stored
 * earlier.
 */
package com.velrovel.xpet.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;

public class xToastAddDeviceDialog extends AlertDialog {


    /**
     * 0 means no image has been chosen; setTipImage ignores 0, so a chosen image cannot be reset
     * through it.
     */
    private int resourceId = 0;
    private ImageView imgTip;
    private ImageView imgNegative;

    private TextView textTipContent;
    private String tipContent;
    private onNegativeClickListener negativeClickListener;

    public Context mContext;


    public xToastAddDeviceDialog(Context context) {
        super(context);
        mContext = context;
    }

    public xToastAddDeviceDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected xToastAddDeviceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }




    public interface onNegativeClickListener {
        void onNegativeClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_custom_dialog_add_device);

        textTipContent = (TextView) findViewById(R.id.text_tip);
        imgTip = (ImageView) findViewById(R.id.img_tip);
        imgNegative = (ImageView) findViewById(R.id.img_cancel);
        // Tapping the close icon only notifies the listener; closing the dialog is left to that
        // listener.
        imgNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
            }
        });
        if (resourceId != 0) {
            // Here the stored id is applied as the background, whereas setTipImage called after
            // creation sets it as the image drawable.
            imgTip.setBackgroundResource(resourceId);
        }
        if (!TextUtils.isEmpty(tipContent)) {
            textTipContent.setText(tipContent);
        }
    }
    public onNegativeClickListener getNegativeClickListener() {
        return negativeClickListener;
    }

    public void setNegativeClickListener(onNegativeClickListener negativeClickListener) {
        this.negativeClickListener = negativeClickListener;
    }


    //设置 显示的 图片
    public void setTipImage(int resourceId) {
        if (resourceId != 0) {
            this.resourceId = resourceId;
            if (imgTip != null) {
                imgTip.setImageDrawable(mContext.getResources().getDrawable(resourceId));
            }
        }
    }

    //设置 显示的 提示内容
    public void setTipContent(String content) {

        // Null or empty content is ignored, so any earlier text stays in place.
        if (!TextUtils.isEmpty(content)) {
            this.tipContent = content;

            if (textTipContent != null) {
                textTipContent.setText(content);
            }
        }
    }
}
