/*
 * Provides an hour wheel fixed to the labels "00" to "23". A static block builds the list once,
 * and all instances share it. The constructors load it through super.setData, and the public
 * setData is blocked so callers cannot replace it. setCurrentHour uses the hour as the item index,
 * so hour 8 selects "08".
 */
package com.velrovel.xpet.customview.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.List;

/**
 * 时选择器
 */
public class WheelCustomHourPicker extends WheelCurvedPicker implements IDigital {
    // 几点
    private int hour;
    // 时间
    private List<String> hours;
    // 时间 00-23
    private static final List<String> HOURS_DIGITAL_START = new ArrayList<>();

    static {
        for (int i = 0; i < 24; i++) {
            String num = String.valueOf(i);
            // Pads one-digit values, so 7 becomes "07" and 12 stays "12".
            if (num.length() == 1) num = "0" + num;
            HOURS_DIGITAL_START.add(num);
        }
    }

    public WheelCustomHourPicker(Context context) {
        super(context);
        hours = HOURS_DIGITAL_START;
        init();
    }

    public WheelCustomHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        hours = HOURS_DIGITAL_START;
        init();
    }

    private void init() {
        super.setData(hours);
        setCurrentHour(0);
    }


    @Override
    public void setData(List<String> data) {
        // Only this class reaches super.setData; any outside call fails with a RuntimeException.
        throw new RuntimeException("Set data will not allow here!");
    }

    /**
     * 设置几点
     *
     * @param hour
     */
    public void setCurrentHour(int hour) {
        // Negative hours become 0, which selects "00".
        this.hour = Math.min(Math.max(hour, 0), 24);
        setItemIndex(this.hour);
    }

    @Override
    public void setDigitType(int digitType) {
        // The argument is ignored, and the same 00 to 23 list is reloaded.
        this.hours = HOURS_DIGITAL_START;
        super.setData(hours);
    }
}
