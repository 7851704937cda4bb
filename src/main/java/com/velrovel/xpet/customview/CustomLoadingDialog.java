/*
 * Shows a loading dialog with a text tip from a layout. The public constructor always applies the
 * alpha style and makes the dialog non-cancelable. setMessage writes to the tip only after
 * onCreate has found it; earlier calls and empty messages are dropped.
 */
package com.velrovel.xpet.customview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;

/**
 * 自定义进度条
 */

public class CustomLoadingDialog extends AlertDialog{

    private static final int DEFAULT_STYLE = R.style.dialog_with_alpha;
    private TextView tip;

    public CustomLoadingDialog(Context context) {
        this(context, false);
    }

    /**
     * These constructors are private, so callers can only get the default style with cancelable
     * set to false.
     */
    private CustomLoadingDialog(Context context, boolean cancelable) {
        this(context, DEFAULT_STYLE, cancelable);
    }

    private CustomLoadingDialog(Context context, int defStyle, boolean cancelable) {
        super(context, defStyle);
        setCancelable(cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_loading_dialog);
        tip = (TextView)findViewById(R.id.loading_text);
    }

    @Override
    public void setMessage(CharSequence message) {
        // The message is not stored, so a call made before onCreate is lost rather than applied
        // later.
        if(tip == null || TextUtils.isEmpty(message)) return;
        tip.setText(message.toString());
    }
}
