/*
 * Offers three video definitions in a popup. Each row of layout_custom_popup_definition, when
 * clicked, dismisses the popup and then hands its fixed string ("high", "qualize" or "fluent") to
 * the inherited submit listener, if one is set.
 */
package com.velrovel.xpet.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.customview.timepicker.BasePopupWindow;

/**
 * 视频清晰度选择弹窗：高清 "high"、标清 "qualize"、流畅 "fluent"
 */
public class RePopupwindow extends BasePopupWindow {

    public RePopupwindow(Context context, int width, int height, boolean type) {
        super(context, LayoutInflater.from(context).inflate(R.layout.layout_custom_popup_definition, null), width, height, type);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initEvents() {
        setDefinition(R.id.text_definition_high, "high");
        setDefinition(R.id.text_definition_balanced, "qualize");
        setDefinition(R.id.text_definition_fluent, "fluent");
    }

    @Override
    public void init() {
    }

    private void setDefinition(int id, final String definition) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes on every click, even when no listener is set. The listener is
                // called only after the dismiss.
                dismiss();
                if (mOnSubmitClickListener != null) {
                    mOnSubmitClickListener.onClick(definition);
                }
            }
        });
    }
}
