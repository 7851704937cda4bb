/*
 * Provides a wheel limited to the labels "1", "2" and "3", built once in a static block and shared
 * by all instances. Construction loads the list through super.setData and selects the label "1".
 * The public setData throws. Unlike WheelCustomNumberPicker, setCurrentNumber takes the label
 * value and subtracts one to get the index.
 */
package com.velrovel.xpet.customview.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.List;

public class WheelCustomPlayCountPicker extends WheelCurvedPicker implements IDigital {
    private int number;
    private List<String> numbers;
    private static final List<String> NUMBERS_DIGITAL_START = new ArrayList<>();

    static {
        // The inclusive bound gives exactly three entries, at indexes 0 to 2.
        for (int i = 1; i <=3; i++) {
            NUMBERS_DIGITAL_START.add(String.valueOf(i));
        }
    }

    public WheelCustomPlayCountPicker(Context context) {
        super(context);
        numbers = NUMBERS_DIGITAL_START;
        init();
    }

    public WheelCustomPlayCountPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        numbers = NUMBERS_DIGITAL_START;
        init();
    }

    private void init() {
        super.setData(numbers);
        setCurrentNumber(1);
    }

    @Override
    public void setData(List<String> data) {
        // Only super.setData inside the class may load data; outside calls throw.
        throw new RuntimeException("Set data will not allow here!");
    }

    /**
     * 设置当前选中位置
     *
     * @param number 限制在 1-3 之间
     */
    public void setCurrentNumber(int number) {
        // The clamped value selects its own label: 1 selects index 0, labelled "1". Anything below 1
        // becomes 1.
        this.number = Math.min(Math.max(number, 1), 3);
        // Values above 3 become 3, which selects index 2, labelled "3".
        setItemIndex(this.number - 1);
    }

    @Override
    public void setDigitType(int digitType) {
        // The digit type is ignored, and the three-label list is reloaded.
        this.numbers = NUMBERS_DIGITAL_START;
        super.setData(numbers);
    }
}
