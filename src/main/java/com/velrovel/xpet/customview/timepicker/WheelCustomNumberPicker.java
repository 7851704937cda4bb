/*
 * Provides a number wheel fixed to the labels "1" to "20", built once in a static block and shared
 * by all instances. The public setData throws, so the list cannot be replaced. The class loads the
 * list through super.setData. Unlike WheelCustomPlayCountPicker, setCurrentNumber takes an item
 * index rather than a label.
 */
package com.velrovel.xpet.customview.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用数字选择器
 */
public class WheelCustomNumberPicker extends WheelCurvedPicker implements IDigital {
    private int number;
    private List<String> numbers;
    // 1-20
    private static final List<String> NUMBERS_DIGITAL_START = new ArrayList<>();

    static {
        // Starts at 1 and stops before 21, giving twenty unpadded labels at indexes 0 to 19.
        for (int i = 1; i < 21; i++) {
            NUMBERS_DIGITAL_START.add(String.valueOf(i));
        }
    }

    public WheelCustomNumberPicker(Context context) {
        super(context);
        numbers = NUMBERS_DIGITAL_START;
        init();
    }

    public WheelCustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        numbers = NUMBERS_DIGITAL_START;
        init();
    }

    private void init() {
        super.setData(numbers);
        // Index 1 is selected by default, which shows "2".
        setCurrentNumber(1);
    }

    @Override
    public void setData(List<String> data) {
        // Outside calls throw; only super.setData inside the class loads the list.
        throw new RuntimeException("Set data will not allow here!");
    }

    /**
     * 设置当前选中位置
     *
     * @param number 限制在 0-19 之间，用作 index
     */
    public void setCurrentNumber(int number) {
        // The clamped value is used as an index, not as a label. 4 selects index 4, labelled "5".
        this.number = Math.min(Math.max(number, 0), 19);
        setItemIndex(this.number);
    }

    @Override
    public void setDigitType(int digitType) {
        // The argument is ignored, and the list is reloaded unchanged.
        this.numbers = NUMBERS_DIGITAL_START;
        super.setData(numbers);
    }
}
