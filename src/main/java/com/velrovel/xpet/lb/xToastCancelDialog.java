package com.velrovel.xpet.lb;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;

/**
 * A title, a message, and OK and cancel buttons. Cancel dismisses the dialog; OK only calls the
 * caller's listener, which dismisses it when its work is done.
 */
public class xToastCancelDialog {

    public Dialog createDialog(Context context, int titleId, int messageId, View.OnClickListener onConfirm) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_clear_normal, null);
        ((TextView) layout.findViewById(R.id.dialog_title)).setText(titleId);
        ((TextView) layout.findViewById(R.id.dialog_message)).setText(messageId);
        layout.findViewById(R.id.btn_dialog_ok).setOnClickListener(onConfirm);
        layout.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
