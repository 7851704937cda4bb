/*
 * Shows a bottom popup with a time wheel that starts at 08:00, and passes the wheel's last
 * reported selection string to the submit listener when OK is tapped. initViews styles the wheel,
 * sets the default time and records each selection into time. initEvents uses the cancel and OK
 * views found there, so initViews must run first. Every close, by either button or otherwise, also
 * reaches the listener's dismiss callback.
 */
package com.velrovel.xpet.customview.timepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.velrovel.newpetfeeder.R;

/**
 * 选择喂食时间的弹窗
 */
public class WheelCustomFeedTimePopupWindow extends BasePopupWindow {
    private static final String TAG = "WheelCustomFeedTime";
    private WheelCustomTimePicker wheelTimePicker;
    private TextView textCancel;
    private TextView textOk;
    /**
     * hour and minute hold only the default used in initViews; later setCurrentTime calls do not
     * update them.
     */
    int hour;
    /**
     * Only the selection listener sets this, to the wheel's data string. It stays null until a
     * selection is reported, and setCurrentTime does not write it.
     */
    public String time;
    int minute;

    public WheelCustomFeedTimePopupWindow(Context context) {
        super(context,
                LayoutInflater.from(context).inflate(R.layout.layout_custom_wheel_popwindow_feed_time, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    @Override
    public void init() {

    }

    @Override
    public void initViews() {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.time_picker_label_text_size);
        int itemExtendHeight = context.getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);
        wheelTimePicker = (WheelCustomTimePicker) findViewById(R.id.wheel);
        wheelTimePicker.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        wheelTimePicker.setTextColor(context.getResources().getColor(R.color.pink));
        wheelTimePicker.setCurrentTextColor(context.getResources().getColor(R.color.pink));
        wheelTimePicker.setTextSize(textSize);
        wheelTimePicker.setDigitType(1);
        wheelTimePicker.setItemSpace(itemExtendHeight);
        // 默认 08:00
        hour = 8;
        minute = 0;
        wheelTimePicker.setCurrentTime(hour,minute);
        wheelTimePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            @Override
            public void onWheelSelected(int position, String data) {
                time = data;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        textCancel = (TextView) findViewById(R.id.text_cancel);
        textOk = (TextView) findViewById(R.id.text_ok);
    }

    /**
     * 设置时间
     */
    public void  setCurrentTime (int hour,int minute){
        // Moves the wheel only; time and the hour and minute fields keep their values.
        wheelTimePicker.setCurrentTime(hour,minute);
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
                    // An OK tap reaches the submit listener twice: once through the dismiss
                    // listener and once through onClick with the current time string.
                    dismiss();
                    if (mOnSubmitClickListener != null) {
                        mOnSubmitClickListener.onClick(time);
                    }
                }
            });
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
