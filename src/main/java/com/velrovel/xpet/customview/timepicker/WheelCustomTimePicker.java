/*
 * Each child wheel reports its own selection. init routes both wheels to onTimeSelected, which
 * joins the latest hour and minute into a single callback, and passes scroll-state changes through
 * unchanged. The styling setters forward the same value to both wheels. The minute wheel is given
 * the current hour text both when it is built and in setDigitType. Nothing is reported until a
 * listener is set.
 */
package com.velrovel.xpet.customview.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

/**
 * 时间选择器: an hour wheel and a minute wheel side by side. Each selection on either wheel is
 * reported as "HH:mm", with position hour index * 60 + minute index.
 */
public class WheelCustomTimePicker extends LinearLayout implements IDigital {
    private WheelCustomHourPicker hourPicker;
    private WheelCustomMinutePicker minutePicker;
    /**
     * The index and text of the last selection on each wheel start at 0 and "00" until that wheel
     * reports.
     */
    private int hourIndex;
    private int minuteIndex;
    private String hour = "00";
    private String minute = "00";
    private AbstractWheelPicker.OnWheelChangeListener listener;

    public WheelCustomTimePicker(Context context) {
        super(context);
        init();
    }

    public WheelCustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = new WheelCustomHourPicker(getContext());
        minutePicker = new WheelCustomMinutePicker(getContext(), hour);
        // Width 0 with weight 1 on each wheel splits the row evenly.
        addView(hourPicker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(minutePicker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        hourPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                hourIndex = index;
                hour = data;
                // A change on either wheel reports the whole time, combined with the other wheel's
                // last stored value.
                onTimeSelected();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onWheelScrollStateChanged(state);
                }
            }
        });
        minutePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                minuteIndex = index;
                minute = data;
                onTimeSelected();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onWheelScrollStateChanged(state);
                }
            }
        });
    }

    private void onTimeSelected() {
        if (listener != null) {
            // Example: hour index 8 and minute index 30 give 8 * 60 + 30 = 510, and the text is
            // hour + ":" + minute, such as "08:30" if the wheels hand back those texts. The
            // position is unique for each time only while minute indexes stay below 60.
            listener.onWheelSelected(hourIndex * 60 + minuteIndex, hour + ":" + minute);
        }
    }

    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentTime(int hour, int minute) {
        // hourIndex, minuteIndex and the texts change only in the wheel callbacks, so they follow
        // this call only if the wheels report a selection.
        hourPicker.setCurrentHour(hour);
        minutePicker.setCurrentMinute(minute);
    }

    public void setTextColor(int color) {
        hourPicker.setTextColor(color);
        minutePicker.setTextColor(color);
    }

    public void setCurrentTextColor(int color) {
        hourPicker.setCurrentTextColor(color);
        minutePicker.setCurrentTextColor(color);
    }

    public void setTextSize(int size) {
        hourPicker.setTextSize(size);
        minutePicker.setTextSize(size);
    }

    public void setItemSpace(int space) {
        hourPicker.setItemSpace(space);
        minutePicker.setItemSpace(space);
    }

    @Override
    public void setDigitType(int digitType) {
        hourPicker.setDigitType(digitType);
        // The minute wheel gets the hour text as well, as it did when it was built in init.
        minutePicker.update(digitType, hour);
    }
}
