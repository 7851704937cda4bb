/*
 * Draws a 270-degree circular gauge that starts at 135 degrees and runs clockwise to 45 degrees,
 * leaving a 90-degree gap at the bottom. onMeasure fixes the size, and onDraw then recomputes
 * diameter from the measured width and paints, in order, the background arc, the bottom text, the
 * ticks with their track, and two progress arcs whose sweep scales with mRealProgress. setProgress
 * stores the clamped value and invalidates, so the next draw uses it. All geometry is taken from
 * mWith alone, so the gauge is laid out in a square whose side is the width.
 */
package com.velrovel.xpet.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velrovel.newpetfeeder.R;

public class ArcProgressBar extends View {
    // 测量宽
    private int mWith;
    // 测量高
    private int mHeight;
    //默认圆弧线宽
    private float mArcWidth = 5;
    //虚线的颜色
     private int mArcBgColor = getResources().getColor(R.color.ff_transparent);
    /**
     * Set on every draw to the width minus twice mArcDistance; every radius below is derived from
     * it.
     */
    private int diameter;
    //外圈圆与圆弧之间的距离
    private int mArcDistance = dp2px(getResources(),2);

    /**
     * The tick and track paints start in the same color as the background arc.
     */
    private int mDottedDefaultColor = mArcBgColor;

     /**
      * Pixel gap between the outer arc and the tick ring, used both in the oval inset and in the
      * tick radius.
      */
     private int mLineDistance = 20;

     /**
      * Stroke width of the track paints, and also the radial length of each tick, since the inner
      * tick radius is the outer one minus this.
      */
     private int mDottedLineWidth = 15;

    private Paint mArcPaint;

    /**
     * Holds the value passed to setProgress before clamping.
     */
    private float mWeight;

    private Paint mArcLinePaint;

    private float mExternalDottedLineRadius;

    private float mInsideDottedLineRadius;

    private int mDottedRunColor = 0xfff0724f;

    private Paint mArcRunPaint;

    /**
     * Progress percentage; setProgress turns values above 100 into 100 and stores other values as
     * given.
     */
    private int mRealProgress;

    /**
     * Text centered below the gauge; the empty default draws nothing.
     */
    private String mArcText = "";

    private Paint mTextPaint;

    private Paint mProgressPaint;

    Paint mPaintCircle;

    /**
     * Ticks are spaced evenly around a full circle, and those that fall in the bottom gap are
     * skipped.
     */
    private int mDottedLineCount = 7;

    private Paint mDottedLinePaint;
    private BlurMaskFilter mBlur;

    /**
     * Both other constructors delegate here, so init always runs before any draw.
     */
    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        mBlur = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
    }

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds each paint once; the draw methods later change the shader and color of mArcRunPaint
     * and mArcLinePaint on every frame.
     */
    private void init() {
        //外弧线
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStrokeWidth(mArcWidth);
        mArcPaint.setColor(mArcBgColor);
        mArcPaint.setStyle(Paint.Style.STROKE);
        // The BUTT cap ends the stroke exactly at the start and end angles instead of extending it
        // by half the stroke width.
        mArcPaint.setStrokeCap(Paint.Cap.BUTT);
        //run外弧线
        mArcRunPaint = new Paint();
        mArcRunPaint.setAntiAlias(true);
        mArcRunPaint.setStyle(Paint.Style.STROKE);
        mArcRunPaint.setStrokeWidth(mArcWidth);
        mArcRunPaint.setColor(mDottedRunColor);



        mDottedLinePaint = new Paint();
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setStrokeWidth(mDottedLineWidth);
        mDottedLinePaint.setColor(mDottedDefaultColor);
        mDottedLinePaint.setStrokeCap(Paint.Cap.BUTT);

        mArcLinePaint = new Paint();
        mArcLinePaint.setAntiAlias(true);
        mArcLinePaint.setStrokeWidth(mDottedLineWidth);
        mArcLinePaint.setColor(mDottedDefaultColor);
        mArcLinePaint.setStyle(Paint.Style.STROKE);
        mArcLinePaint.setStrokeCap(Paint.Cap.BUTT);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp2px(getResources(), 13));
        mTextPaint.setColor(Color.WHITE);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(mDottedRunColor);
        mProgressPaint.setTextSize(dp2px(getResources(), 20));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec); //match_parent，其实就是parent的大小，填充父类，宽度直接就是设置的值
                                                            //wrap_content，说明内容大小就是自己，自己宽度直接就是自己的内容大小
                                                            //指定值就不用管了，就是设置的值
        if (widthModel == MeasureSpec.EXACTLY) {
            mWith = width;
        } else//wrap_content
        {
            mWith = dp2px(getResources(),200);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = dp2px(getResources(),200);
        }
        //保存测量后的宽和高
        setMeasuredDimension(mWith, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 400 and mArcDistance 4 px (2dp at density 2), diameter is 392.
        diameter = mWith - mArcDistance * 2;
        // Later calls paint over earlier ones, so the progress arcs sit on top of the track and
        // the ticks.
        drawOutsideArc(canvas);
        drawBottomText(canvas);
        drawDottedLineArc(canvas);
        drawRunDottedLineArc(canvas);
        drawOutsideRunArc(canvas);
    }

    private void drawOutsideRunArc(Canvas canvas) {
        int[] colors = {
                0xffffffff,
                0x25ffffff,
                0x57ffffff,
                0x99ffffff,
                0x99ffffff,
                0x99ffffff,
                0xffffffff
        };
        // Positions are fractions of a full turn clockwise from 3 o'clock, so the arc start at 135
        // degrees (0.375) is faint white; it brightens to 0x99 white by 225 degrees and to opaque
        // white from 360 degrees through the arc end at 45 degrees.
        float[] positions = {0.125f, 0.375f, 0.5f, 0.625f, 0.75f, 0.875f, 1};
        // The oval is inset by the same amount on every side of a square, so its center is
        // (mWith/2, mWith/2) and the gradient turns around the arc's own center.
        SweepGradient sweepGradient = new SweepGradient(mWith/2,mWith/2,colors,positions);
        mArcRunPaint.setShader(sweepGradient);
        mArcRunPaint.setShadowLayer(diameter/2, 10, 10, Color.RED);
        // The int cast truncates: progress 33 gives 89.1, which becomes 89 degrees; progress 50
        // gives 135, which ends at the top.
        int sweepAngle = (int) (mRealProgress / 100F * 270);
        canvas.drawArc(new RectF(mArcDistance, mArcDistance,
                mWith - mArcDistance, mWith - mArcDistance),
                135, sweepAngle, false, mArcRunPaint);
    }

    private void drawRunDottedLineArc(Canvas canvas) {
        mArcLinePaint.setColor(Color.WHITE);
        int[] colors = {
                0xffffffff,
                0x25ffffff,
                0x57ffffff,
                0x99ffffff,
                0x99ffffff,
                0x99ffffff,
                0xffffffff
        };
        float[] positions = {0.125f, 0.375f, 0.5f, 0.625f, 0.75f, 0.875f, 1};
        SweepGradient sweepGradient = new SweepGradient(mWith/2,mWith/2,colors,positions);
        mArcLinePaint.setShader(sweepGradient);
        // diameter/2 is integer division; for diameter 392 this gives 196 - 5 - 20 = 171.
        mExternalDottedLineRadius = diameter / 2 - mArcWidth - mLineDistance;
        mArcLinePaint.setShadowLayer(mExternalDottedLineRadius,10,10,Color.RED);
        // With mArcDistance 4 the inset is 6 + 5 + 20 = 31, so for width 400 this oval's radius is
        // 169.
        float inset = mArcDistance * 1.5F + mArcWidth + mLineDistance;
        RectF rectF =
                new RectF(inset, inset,
                        mWith - inset
                        , mWith - inset);
        float arcProgress = 270;
        float sweepAngle = mRealProgress/100F*270;
        // The sweep is capped at the 270-degree track so the arc never enters the bottom gap.
        if (sweepAngle > arcProgress) {
            sweepAngle = arcProgress;
        }
        Log.d("TAG", "i1==" + sweepAngle);
        Log.d("TAG", "mProgress==" + mRealProgress);
        canvas.drawArc(rectF
                , 135, sweepAngle, false, mArcLinePaint);
    }



    /**
     * Tick angles run clockwise from 12 o'clock, because x uses sin and y uses minus cos. With 7
     * ticks the step is about 51.4 degrees, so the angles are 0, 51.4, 102.9, 154.3, 205.7, 257.1
     * and 308.6. The two at 154.3 and 205.7 fall inside 135–225 and are skipped, which leaves 5
     * ticks.
     */
    private void drawDottedLineArc(Canvas canvas) {
        // A new paint is built on each draw, with a fixed 8 px, semi-transparent white stroke.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(0x99ffffff);
        paint.setStrokeCap(Paint.Cap.BUTT);
        float angleStep = (float) (2 * Math.PI / mDottedLineCount);
        for (int i = 0; i < mDottedLineCount; i++) {
            float angle = i * angleStep;
            // 底部缺口范围内不画刻度
            if (angle>(float) Math.PI*3/4&&angle< (float) Math.PI*5/4)
            {
                continue;
            }
            float center = mWith / 2;
            mExternalDottedLineRadius = diameter / 2 - mArcWidth - mLineDistance;
            mInsideDottedLineRadius = mExternalDottedLineRadius - mDottedLineWidth;
            int dpValue = 5;
            // dpValue is used directly as pixels: each tick is shifted 5 px right and 20 px down
            // from the circle's center.
            float startX = (float) (dpValue + center + (mInsideDottedLineRadius * Math.sin(angle)));
            float startY = center + (dpValue * 4) - (float) (mInsideDottedLineRadius * Math.cos(angle));
            float endX = dpValue +
                    (float) (center + (mExternalDottedLineRadius * Math.sin(angle)));
            float endY = (dpValue * 4) +
                    (float) ((center - (mExternalDottedLineRadius * Math.cos(angle))));
            canvas.drawLine(startX, startY,
                    endX, endY, paint);
        }
        // This is the same inset as in drawRunDottedLineArc, so the progress arc lies exactly on
        // this track.
        float inset = mArcDistance * 1.5F + mArcWidth + mLineDistance;
        RectF rectF =
                new RectF(inset, inset,
                        mWith - inset
                        , mWith - inset);
        canvas.drawArc(rectF, 135,
                270, false, mDottedLinePaint);
    }

    private void drawBottomText(Canvas canvas) {
        float center = mWith / 2;
        double cos45 = Math.cos(Math.PI / 4);
        // The baseline sits at the height of the point 45 degrees below the center on a circle of
        // radius center; for width 400 that is 200 + 141.4 = 341.4.
        double baseline = center + cos45 * center;
        // Shifting left by half the measured text width centers the text horizontally.
        float x = center - mTextPaint.measureText(mArcText) / 2;
        canvas.drawText(mArcText, x, ( float) baseline, mTextPaint);
    }

    private void drawOutsideArc(Canvas canvas) {
        canvas.drawArc(new RectF(mArcDistance, mArcDistance,
                mWith - mArcDistance, mWith - mArcDistance),
                135, 270, false, mArcPaint);
    }

    private void drawMoveDot(Canvas canvas) {
        float centerX = mWith / 2;
        float centerY = mWith / 2;
        float radius = diameter / 2;
        mPaintCircle = new Paint();
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setColor(mDottedRunColor);
        for (int i = 0; i < mRealProgress; i++) {
            // Angles here are in degrees clockwise from 3 o'clock, matching drawArc: progress 50
            // gives 270, which is the top center of the outer circle.
            double angle = 135 + mRealProgress / (float) 100 * 270;
            double px = centerX + radius * Math.cos(angle * Math.PI / 180);
            double py = centerY + radius * Math.sin(angle * Math.PI / 180);
            canvas.drawCircle((float) px, (float) py,
                    10, mPaintCircle);
        }
    }

    /*
        * 设置进度条经度值
        * */
    public void setProgress(int progress) {
        mWeight = progress;
        // A call with 150 leaves mWeight at 150 and mRealProgress at 100.
        mRealProgress = progress;
        if (mRealProgress>100)
        {
            mRealProgress = 100;
        }
        // invalidate only schedules a redraw; onDraw reads the new value later.
        invalidate();
    }

    private int dp2px(Resources resources, float value) {
        final float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 13dp at density 1.5 gives 19.5
        // + 0.5, which is 20.
        return (int) (value * scale + 0.5f);
    }

}
