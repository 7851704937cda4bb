/*
 * Provides a minute wheel fixed to the labels "00" to "59", built once in a static block and
 * shared by all instances. Construction loads the list with super.setData and selects minute 0.
 * The public setData throws, so the list cannot be replaced from outside. The hour string passed
 * to one constructor or to update is stored but does not change which minutes are offered.
 */
package com.velrovel.xpet.customview.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.List;

/**
 * 分钟选择器
 */
public class WheelCustomMinutePicker extends WheelCurvedPicker implements IDigital {
        // 小时
        private String hour;
        // 分钟
        private int minute;
        // 分钟数字
        private List<String> minutes;
    // 分钟
    private static final List<String> MINUTES_DIGITAL_COMMON = new ArrayList<>();

    static {
        for (int i = 0; i < 60; i++) {
            String num = String.valueOf(i);
            // Uses the same zero padding as the hour list, so 5 becomes "05".
            if (num.length() == 1) num = "0" + num;
            MINUTES_DIGITAL_COMMON.add(num);
        }
    }

    public WheelCustomMinutePicker(Context context, String hour) {
        super(context);
        minutes = MINUTES_DIGITAL_COMMON;
        this.hour = hour;
        init();
    }

    public WheelCustomMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        minutes = MINUTES_DIGITAL_COMMON;
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        super.setData(minutes);
        setCurrentMinute(0);
    }

    @Override
    public void setData(List<String> data) {
        // Blocks outside callers; the class itself loads data with super.setData.
        throw new RuntimeException("Set data will not allow here!");
    }

    /**
     * 设置当前分钟
     *
     * @param minute 分钟数
     */
    public void setCurrentMinute(int minute) {
        // The minute is used as the item index, so 30 selects "30". Negative values become 0.
        this.minute = Math.min(Math.max(minute, 0), 60);
        setItemIndex(this.minute);
    }

    @Override
    public void setDigitType(int digitType) {
        this.minutes = MINUTES_DIGITAL_COMMON;
        super.setData(minutes);
    }

    /**
     * 更新分钟
     *
     * @param hour 小时数
     */
    public void update(int digitType, String hour) {
        // Neither argument changes the list: the hour is only stored, and setDigitType reloads the
        // 00 to 59 list whatever type is given.
        this.hour = hour;
        setDigitType(digitType);
    }

}
