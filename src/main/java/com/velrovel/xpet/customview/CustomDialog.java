/*
 * Shows a dialog with a title, a message and two buttons taken from a layout. A title or message
 * set before the dialog is created is kept in a field and applied in onCreate; one set afterwards
 * is written straight to the view. The negative button closes the dialog itself and then calls its
 * listener, while the positive button only calls its listener, so the caller must dismiss the
 * dialog. The visibility and gravity setters act only once onCreate has looked up the views.
 */
package com.velrovel.xpet.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;

/**
* 自定义单个Button，两个Button的Dialog
*/

public class CustomDialog extends AlertDialog {

    private onPositiveClickListener positiveClickListener;
    private onNegativeClickListener negativeClickListener;
    private TextView textTitle;
    private TextView messageContainer;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Cached so a title or message set before onCreate survives until the views exist.
     */
    private String title; //外部控制设置
    private String message;
    private String btn_ok;
    private String btn_cancel;
    public Context mContext;
    /**
     * Applies the dialog_with_alpha theme; mContext is also assigned in the delegated constructor.
     */
    public CustomDialog(Context context) {
        this(context, R.style.dialog_with_alpha);
        this.mContext = context;
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views can only be found after setContentView has inflated the layout.
        setContentView(R.layout.layout_custom_dialog);
        this.textTitle = (TextView) findViewById(R.id.custom_title);
        this.messageContainer = (TextView) findViewById(R.id.custom_message);
        this.positiveButton = (Button) findViewById(R.id.custom_btn_ok);
        this.negativeButton = (Button) findViewById(R.id.custom_btn_cancel);

        // This handler does not dismiss the dialog, so it stays open unless the listener closes
        // it.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onPositiveClick();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs after it starts closing.
                if (isShowing()) {
                    dismiss();
                }
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
            }
        });

        //代码设置标题内容
        if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageContainer.setText(message);
        }
    }


    public onPositiveClickListener getPositiveClickListener() {
        return positiveClickListener;
    }

    public void setPositiveClickListener(onPositiveClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    public onNegativeClickListener getNegativeClickListener() {
        return negativeClickListener;
    }

    public void setNegativeClickListener(onNegativeClickListener negativeClickListener) {
        this.negativeClickListener = negativeClickListener;
    }

    public void setTitleVisible(boolean isVisible){
        // Before onCreate textTitle is null, so the call does nothing and is not remembered.
        if(textTitle != null){
            textTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setNegativeButtonVisible(boolean isVisible){
        if(negativeButton != null){
            negativeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMessageGravity(int gravity) {
        if (messageContainer != null) {
            // This replaces the existing layout params with new WRAP_CONTENT ones of LinearLayout
            // type, which the view's parent must accept.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //把外层LinearLayout中的Child的gravity设置为center
            params.gravity = gravity;
            messageContainer.setLayoutParams(params);
        }
    }

    public void setMessage(String msg) {
        // A null or empty message is ignored and the previous text stays.
        if (!TextUtils.isEmpty(msg)) {
            this.message = msg;
            if (messageContainer != null) {
                messageContainer.setText(msg);
            }
        }
    }

    /**
     * Only calls with a String resolve here; a CharSequence argument goes to the inherited
     * setTitle.
     */
    public void setTitle(String title)
    {
        if(!TextUtils.isEmpty(title))
        {
            this.title = title;
            if (textTitle != null) {
                textTitle.setText(title);
            }
        }
    }

    //定义两个接口
    public interface onPositiveClickListener {
        public void onPositiveClick();
    }

    public interface onNegativeClickListener{
        public void onNegativeClick();
    }

}
