/*
 * Shows a popup with a 1 to 60 duration wheel, a unit label drawn on the selection band, and
 * cancel and OK texts. BasePopupWindow's constructor stores the context and content view and then
 * calls initViews, initEvents and init in that order. Because of that order, initViews must look
 * up textCancel and textOk before initEvents attaches their handlers. The wheel reports each
 * selection into the public number field, and OK hands that value to the submit listener.
 */
package com.velrovel.xpet.customview.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.velrovel.newpetfeeder.R;

/**
 *Description:Customizing popupwindow for video duration selection.
 */
public class WcVideoDurationPopupWindow  extends BasePopupWindow {
    /**
     * Set only from onWheelSelected; the preset of 5 below is applied before the listener is
     * attached, so that preset does not pass through here.
     */
    public String number;
    /**
     * The Text cancel.
     */
    private TextView textCancel;
    /**
     * The Text ok.
     */
    private TextView textOk;

    /**
     * Instantiates a new WcVideoDurationPopupWindow.
     * @param context the context
     */
    public WcVideoDurationPopupWindow(Context context ) {
        super(context, LayoutInflater.from(context).inflate( R.layout.layout_custom_wheel_popwindow_video_duration,null),ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs after super returns, which means after initViews and initEvents have already run.
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
    }

    @Override
    public void initViews() {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.time_picker_label_text_size);
        int itemSpace = context.getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);
        // Four times the base padding on every side, e.g. a base of 6 px gives 24 px.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.WheelPadding)*4;

        WheelCustomDurationPicker wheelPicker = (WheelCustomDurationPicker) findViewById(R.id.wheel);

        wheelPicker.setPadding(padding, padding, padding, padding);
        wheelPicker.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        wheelPicker.setTextColor(context.getResources().getColor(R.color.pink));
        wheelPicker.setCurrentTextColor(context.getResources().getColor(R.color.pink));
        wheelPicker.setTextSize(textSize);
        // WheelCustomDurationPicker ignores this argument and only reloads its fixed 1 to 60 list.
        wheelPicker.setDigitType(2);
        wheelPicker.setItemSpace(itemSpace);
        // The picker clamps this into 1..60 and maps it to item index 4.
        wheelPicker.setCurrentNumber(5);

        addLabel(wheelPicker,context.getString(R.string.video_duration_unit));

        wheelPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            @Override
            public void onWheelSelected(int position, String data) {
                number = data;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        textCancel = (TextView) findViewById(R.id.text_cancel);
        textOk = (TextView) findViewById(R.id.text_ok);
    }

    private void addLabel(WheelCrossPicker wheelPicker, final String label){
        // On every draw the decor centres the label on the indicator band, and it resets the
        // colour, alignment and size of the shared paint each time.
        wheelPicker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rect, Rect indicatorRect, Paint paint) {
                paint.setColor(context.getResources().getColor(R.color.pink));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.time_picker_label_text_size));
                // ascent is negative and descent positive, so this centres the glyphs on indicatorRect.
                // Example: ascent -30 and descent 8 give a baseline of centerY + 11.
                canvas.drawText(label, indicatorRect.centerX(), indicatorRect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
            }
        });
    }

    @Override
    public void initEvents() {
        textCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        textOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener below, so the submit listener's
                // dismiss() runs before its onClick(number).
                dismiss();
                if (mOnSubmitClickListener != null) {
                    mOnSubmitClickListener.onClick(number);
                }
            }
        });

        // Fires on cancel, on OK and on any other dismissal, so a call to dismiss() on the submit
        // listener does not mean a value was chosen.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mOnSubmitClickListener !=null){
                    mOnSubmitClickListener.dismiss();
                }
            }
        });
    }

    @Override
    public void init() {

    }
}
