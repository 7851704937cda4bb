/*
 * Stand-in for the wheel picker library com.aigestudio.wheelpicker (1.0.x String API): a flat wheel.
 * It draws the items centred in a column around the selected one, which is drawn in the current text
 * colour and the others faded, and then the decor (if shown) over it.
 */
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

public class WheelCrossPicker extends AbstractWheelPicker {
    private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private final Rect indicator = new Rect();
    private AbstractWheelDecor decor;
    private boolean decorShown;

    public WheelCrossPicker(Context context) {
        super(context);
    }

    public WheelCrossPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelDecor(boolean shown, AbstractWheelDecor decor) {
        this.decorShown = shown;
        this.decor = decor;
        invalidate();
    }

    /** Distance from the middle of an item that is rows rows from the centre. */
    protected float rowY(float rows) {
        return rows * itemHeight();
    }

    /** Height scale of an item that is rows rows from the centre (0 or less: not drawn). */
    protected float rowScale(float rows) {
        return 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float centre = centre();
        int selected = Math.round(centre);
        int half = rect.height() / itemHeight() / 2 + 1;
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        float textWidth = 0;
        for (int i = Math.max(0, selected - half); i <= Math.min(data.size() - 1, selected + half); i++) {
            float scale = rowScale(i - centre);
            if (scale <= 0) {
                continue;
            }
            paint.setColor(i == selected ? currentTextColor : textColor);
            if (i != selected) {
                paint.setAlpha((int) (paint.getAlpha() * 0.5f * scale));
            } else {
                textWidth = paint.measureText(data.get(i));
            }
            canvas.save();
            canvas.translate(rect.exactCenterX(), rect.exactCenterY() + rowY(i - centre));
            canvas.scale(1f, scale);
            canvas.drawText(data.get(i), 0, baseline, paint);
            canvas.restore();
        }
        if (decorShown && decor != null) {
            int h = itemHeight();
            indicator.set((int) (rect.exactCenterX() + textWidth / 2), rect.centerY() - h / 2, rect.right, rect.centerY() + h / 2);
            decorPaint.reset();
            decorPaint.setAntiAlias(true);
            decor.drawDecor(canvas, rect, indicator, decorPaint);
        }
    }
}
