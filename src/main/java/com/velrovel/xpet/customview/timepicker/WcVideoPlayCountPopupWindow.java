/*
 * Builds the same kind of popup as the duration picker, but backed by WheelCustomPlayCountPicker,
 * with a play-count unit label and a preset of 0. The base constructor runs initViews, initEvents
 * and init in turn, so the cancel and OK views are found before their handlers are set. The
 * selected string lands in number through the wheel callback. OK dismisses the window and then
 * passes number to the submit listener, while every dismissal also calls the listener's dismiss().
 */
package com.velrovel.xpet.customview.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.velrovel.newpetfeeder.R;

/**
 * Description:Customizing popupwindow for video play count selection.
 */
public class WcVideoPlayCountPopupWindow extends BasePopupWindow {
    /**
     * Holds the string last passed to onWheelSelected, and stays null until the wheel reports one
     * through the listener attached below.
     */
    public String number;
    /**
     * The Text cancel.
     */
    private TextView textCancel;
    /**
     * The Text ok.
     */
    private TextView textOk;

    /**
     * Instantiates a new WcVideoPlayCountPopupWindow.
     *
     * @param context the context
     */
    public WcVideoPlayCountPopupWindow(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.layout_custom_wheel_popwindow_video_playcount, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Applied after the base constructor has already built the views and wired the events.
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    @Override
    public void initViews() {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.time_picker_label_text_size);
        int itemSpace = context.getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);
        // The base wheel padding times four on each side, e.g. 5 px becomes 20 px.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.WheelPadding) * 4;

        WheelCustomPlayCountPicker wheelPicker = (WheelCustomPlayCountPicker) findViewById(R.id.wheel);

        wheelPicker.setPadding(padding, padding, padding, padding);
        wheelPicker.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        wheelPicker.setTextColor(context.getResources().getColor(R.color.pink));
        wheelPicker.setCurrentTextColor(context.getResources().getColor(R.color.pink));
        wheelPicker.setTextSize(textSize);
        wheelPicker.setDigitType(2);
        wheelPicker.setItemSpace(itemSpace);
        // This preset is applied before the change listener is attached.
        wheelPicker.setCurrentNumber(0);

        addLabel(wheelPicker, context.getString(R.string.video_playcount_unit));

        wheelPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            @Override
            public void onWheelSelected(int position, String data) {
                number = data;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        textCancel = (TextView) findViewById(R.id.text_cancel);
        textOk = (TextView) findViewById(R.id.text_ok);
    }

    private void addLabel(WheelCrossPicker wheelPicker, final String label) {
        wheelPicker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rect, Rect indicatorRect, Paint paint) {
                paint.setColor(context.getResources().getColor(R.color.pink));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.time_picker_label_text_size));
                // Subtracting half of ascent plus descent moves the baseline so the glyphs sit
                // centred on the indicator; e.g. an ascent of -24 and a descent of 6 put the
                // baseline 9 px below centerY.
                canvas.drawText(label, indicatorRect.centerX(), indicatorRect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
            }
        });
    }

    @Override
    public void initEvents() {
        textCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        textOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss() triggers onDismiss first, so the listener's dismiss() is called before
                // onClick(number).
                dismiss();
                if (mOnSubmitClickListener != null) {
                    mOnSubmitClickListener.onClick(number);
                }
            }
        });

        // Runs on every close, whether it comes from cancel, from OK or from elsewhere.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mOnSubmitClickListener != null) {
                    mOnSubmitClickListener.dismiss();
                }
            }
        });
    }

    @Override
    public void init() {

    }
}
