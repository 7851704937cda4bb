/*
 * Stand-in for the pull-to-refresh library com.chanven.lib.cptr: the frame with its classic header.
 * The pull and refresh work is PtrFrameLayout's; this draws the header in the gap above the list (an
 * arc that grows with the pull and is a full ring while refreshing) and a ring at the bottom while
 * more is loading.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(refreshHeight / 15f);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float r = refreshHeight / 4f;
        if (pull > 0) {
            drawRing(canvas, pull / 2, r, isRefreshing() ? 360 : 360 * Math.min(1f, pull / refreshHeight));
        }
        if (isLoadingMore()) {
            drawRing(canvas, getHeight() - refreshHeight / 2f, r, 360);
        }
    }

    private void drawRing(Canvas canvas, float cy, float r, float sweep) {
        float cx = getWidth() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
