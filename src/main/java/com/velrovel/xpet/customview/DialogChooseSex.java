/*
 * Shows a dialog with two choices, male and female. Tapping either one dismisses the dialog and
 * passes the localized label string to the listener, which can be given in the constructor or
 * through the setter. The dialog can also be closed by an outside touch or the back key without
 * any callback.
 */
package com.velrovel.xpet.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;

/**
 * 自定义对话框 选择sex
 */

public class DialogChooseSex extends AlertDialog {
    /**
     * This listener is optional; when it is null, a choice only dismisses the dialog.
     */
    private OnSelectItemListener onSelectItemListener ;
    public Context mContext;

    public DialogChooseSex(Context context) {
        this(context, R.style.dialog_with_alpha);
    }

    public DialogChooseSex(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    /**
     * Delegates so that the theme and mContext are set before the listener is stored.
     */
    public DialogChooseSex(Context context, OnSelectItemListener onSelectItemListener) {
        this(context);
        this.onSelectItemListener = onSelectItemListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_dialog_choose_sex);
        TextView mTextMale = (TextView) findViewById(R.id.text_male);
        TextView mTextFemale = (TextView) findViewById(R.id.text_female);

        mTextMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dialog消失
                dismiss();

                if (onSelectItemListener != null) {
                    // The listener receives the localized label text, not a code, so receivers
                    // must compare it against the same string resource.
                    onSelectItemListener.onSelectItem(mContext.getString(R.string.pet_info_male));
                }
            }
        });

        mTextFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSelectItemListener != null) {
                    onSelectItemListener.onSelectItem(mContext.getString(R.string.pet_info_female));
                }
            }
        });

        // Outside touches and the back key both cancel the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    public interface OnSelectItemListener {
        void onSelectItem(String text);
    }
}
