/*
 * A curved wheel fixed to the strings "1" to "60"; it refuses external data, and changing the
 * digit type only reloads that same list.
 */
package com.velrovel.xpet.customview.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.List;

/**
 *Description:Customize duration selection (1 to 60).
 */
public class WheelCustomDurationPicker extends WheelCurvedPicker implements IDigital {

    private static final List<String> NUMBERS_DIGITAL_START = new ArrayList<>();

    static {
        // Built once and shared by all instances; index i holds the value i + 1.
        for (int i = 1; i <= 60; i++) NUMBERS_DIGITAL_START.add(String.valueOf(i));
    }

    private int number;
    private List<String> numbers = NUMBERS_DIGITAL_START;

    public WheelCustomDurationPicker(Context context) {
        super(context);
        init();
    }

    public WheelCustomDurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Goes through super because this class's own setData throws.
        super.setData(numbers);
        setCurrentNumber(1);
    }

    @Override
    public void setData(List<String> data) {
        throw new RuntimeException("Set data will not allow here!");
    }

    public void setCurrentNumber(int number) {
        // Clamps the value into 1..60 and maps it to a zero-based index, e.g. 0 selects index 0
        // and 75 selects index 59.
        this.number = Math.min(Math.max(number, 1), 60);
        setItemIndex(this.number - 1);
    }

    @Override
    public void setDigitType(int digitType) {
        numbers = NUMBERS_DIGITAL_START;
        super.setData(numbers);
    }

}
