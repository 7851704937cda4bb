/*
 * Stand-in for the wheel picker library com.aigestudio.wheelpicker (1.0.x String API): the wheel seen
 * as a drum. Items are placed on a half circle as tall as the view and flattened as they turn away.
 */
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.util.AttributeSet;

public class WheelCurvedPicker extends WheelCrossPicker {

    public WheelCurvedPicker(Context context) {
        super(context);
    }

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private double angle(float rows) {
        float radius = Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
        return Math.max(-Math.PI / 2, Math.min(Math.PI / 2, rows * itemHeight() / radius));
    }

    @Override
    protected float rowY(float rows) {
        return (float) (Math.sin(angle(rows)) * (getHeight() - getPaddingTop() - getPaddingBottom()) / 2);
    }

    @Override
    protected float rowScale(float rows) {
        return (float) Math.cos(angle(rows));
    }
}
