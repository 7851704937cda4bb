/*
 * Dialog that asks for a sound name. The OK button hands the text field and its current text to a
 * registered OnPositiveClickListener, and the close icon dismisses the dialog. OK does not dismiss
 * it, so the listener decides when to close it, for example after checking the name. The back key
 * and touches outside cannot close it.
 */
package com.velrovel.xpet.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velrovel.newpetfeeder.R;

public class EditSoundNameDialog extends Dialog implements View.OnClickListener {

    private OnPositiveClickListener positiveClickListener;
    private EditText editName;
    private ImageView img_cancel;
    private RoundedButton btn_ok;

    public interface OnPositiveClickListener {
        /**
         * Receives the EditText itself as well as its text, so the callee can set an error on the
         * field or change it in place.
         */
        void onPositiveClick(EditText editText, String etContent);
    }

    public EditSoundNameDialog(Context context) {
        this(context, R.style.dialog_with_alpha);
    }

    public EditSoundNameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * init() later calls setCancelable(false), so the cancelable argument given here is overridden
     * once the dialog is created.
     */
    protected EditSoundNameDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_dialog_save_record);
        init();
    }

    private void init() {
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        editName = (EditText) findViewById(R.id.edit_name);
        btn_ok = (RoundedButton) findViewById(R.id.btn_ok);
        img_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String etContent = editName.getText().toString();
                // With no listener set, tapping OK does nothing. The listener is read at click
                // time, so it may be set before or after the dialog is shown.
                if (positiveClickListener != null) {
                    positiveClickListener.onPositiveClick(editName, etContent);
                }
                break;
            case R.id.img_cancel:
                if (isShowing()) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮点击事件监听
     */
    public void setPositiveClickListener(OnPositiveClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }
}
