/*
 * Shows a bottom popup with one wheel of portion counts "1" to "20" and a fixed unit label, and
 * passes the chosen label string to the submit listener. initViews styles the wheel, draws the
 * label over its selection indicator and records each reported selection into number. initEvents
 * uses the cancel and OK views found in initViews, so initViews must run first. OK closes the
 * window and then hands number to the listener, while the dismiss listener calls the listener's
 * dismiss callback every time the window closes.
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
 * 选择喂食份数的弹窗
 */
public class WheelCustomFeedCountPopupWindow extends BasePopupWindow {
    private WheelCustomNumberPicker wheelNumberPicker;
    private TextView textCancel;
    private TextView textOk;
    /**
     * Holds the label last reported by the wheel, such as "5". Only the selection listener writes
     * it, so it stays null until the wheel reports a selection.
     */
    public String number;

    public WheelCustomFeedCountPopupWindow(Context context) {
        super(context,
                LayoutInflater.from(context).inflate(R.layout.layout_custom_wheel_popwindow_feed_count, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    @Override
    public void initViews() {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.time_picker_label_text_size);
        int itemExtendHeight = context.getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);
        // The padding on every side is four times the WheelPadding dimension.
        int padding = 4*context.getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        wheelNumberPicker = (WheelCustomNumberPicker) findViewById(R.id.wheel);
        wheelNumberPicker.setPadding(padding, padding, padding, padding);
        wheelNumberPicker.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        wheelNumberPicker.setTextColor(context.getResources().getColor(R.color.pink));
        wheelNumberPicker.setCurrentTextColor(context.getResources().getColor(R.color.pink));
        wheelNumberPicker.setTextSize(textSize);
        // WheelCustomNumberPicker ignores the digit type, so this call only reloads its 1 to 20
        // list.
        wheelNumberPicker.setDigitType(2);
        wheelNumberPicker.setItemSpace(itemExtendHeight);
        wheelNumberPicker.setCurrentNumber(4);
        addLabel(wheelNumberPicker, context.getString(R.string.public_fen));

        wheelNumberPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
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

    /**
     * 文字单位 后缀
     */
    private void addLabel(WheelCrossPicker picker, final String label) {
        // The decor uses the same pink colour and text size as the wheel items and is centred on
        // the indicator rectangle, so the unit sits on the selected row.
        picker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rect, Rect indicatorRect, Paint paint) {
                paint.setColor(context.getResources().getColor(R.color.pink));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.time_picker_label_text_size));
                int centerX = indicatorRect.centerX();
                // ascent is negative and descent positive, so subtracting their mean moves the
                // baseline down and centres the glyphs. For an ascent of -30 and a descent of 8
                // the baseline lands 11 pixels below the indicator centre.
                float centerY = indicatorRect.centerY() - (paint.ascent() + paint.descent()) / 2.0F;
                canvas.drawText(label, centerX, centerY, paint);
            }
        });
    }

   /**
    * Takes a wheel index, not a label: 0 shows "1", and the picker clamps the value to 0 to 19.
    */
   public void setCurrentNum(int position){
        wheelNumberPicker.setCurrentNumber(position);
    }

    @Override
    public void init() {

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
                // An OK tap reaches the submit listener twice: through the dismiss listener's
                // dismiss callback and through onClick with the current number.
                dismiss();
                if (mOnSubmitClickListener != null) {
                    mOnSubmitClickListener.onClick(number);
                }
            }
        });
        // Runs however the window closes, whether by cancel, by OK or otherwise, so the caller's
        // dismiss callback fires each time.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnSubmitClickListener != null) {
                    mOnSubmitClickListener.dismiss();
                }
            }
        });
    }
}
