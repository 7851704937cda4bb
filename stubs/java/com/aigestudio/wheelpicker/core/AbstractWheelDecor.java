/*
 * Stand-in for the wheel picker library com.aigestudio.wheelpicker (1.0.x String API): something drawn
 * over a wheel, such as a unit label. WheelCrossPicker calls drawDecor after the items, with the
 * wheel's content rect and the indicator rect: the selected row, right of its text.
 */
package com.aigestudio.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class AbstractWheelDecor {
    public abstract void drawDecor(Canvas canvas, Rect rect, Rect indicator, Paint paint);
}
