/*
 * Stand-in for the wheel picker library com.aigestudio.wheelpicker (1.0.x String API): the wheel's
 * state and gestures. It keeps a list of strings and the selected index, lets the user drag the wheel,
 * settles on the nearest item when the finger lifts, and reports the selection through
 * onWheelSelected(index, data) when it settles, when the index is set on a laid-out wheel and when the
 * wheel is first laid out. The subclasses draw it.
 */
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelPicker extends View {

    public interface OnWheelChangeListener {
        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelSelected(int index, String data) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }

    protected static final int SCROLL_STATE_IDLE = 0;
    protected static final int SCROLL_STATE_DRAGGING = 1;
    /** Rows a wrap-content wheel is tall. */
    protected static final int VISIBLE_ITEMS = 5;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected List<String> data = new ArrayList<>();
    protected int itemIndex;
    protected int itemSpace;
    protected int textColor = Color.GRAY;
    protected int currentTextColor = Color.BLACK;
    /** How far the wheel is dragged, in pixels; positive when dragged down (towards earlier items). */
    protected float offset;
    private float lastY;
    private OnWheelChangeListener listener;

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
        itemSpace = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    public void setData(List<String> data) {
        this.data = data;
        itemIndex = clamp(itemIndex);
        requestLayout();
        invalidate();
    }

    public void setItemIndex(int index) {
        itemIndex = clamp(index);
        offset = 0;
        invalidate();
        if (getHeight() > 0) {
            notifySelected();
        }
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
        invalidate();
    }

    protected int itemHeight() {
        return (int) (paint.descent() - paint.ascent()) + itemSpace;
    }

    /** The item position shown in the middle, fractional while dragging. */
    protected float centre() {
        return itemIndex - offset / itemHeight();
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, data.size() - 1));
    }

    private void notifySelected() {
        if (listener != null && !data.isEmpty()) {
            listener.onWheelSelected(itemIndex, data.get(itemIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : data) {
            textWidth = Math.max(textWidth, paint.measureText(item));
        }
        int w = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int h = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0) {
            notifySelected();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int h = itemHeight();
                offset = Math.max((itemIndex - (data.size() - 1)) * h,
                        Math.min(offset + event.getY() - lastY, itemIndex * h));
                lastY = event.getY();
                invalidate();
                return true;
            // On lift this stub snaps straight to the nearest item, with no fling or settling
            // animation, unlike the library's wheel, which keeps scrolling with the finger's speed
            // before it settles and reports its selection.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                itemIndex = clamp(Math.round(centre()));
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                }
                notifySelected();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
