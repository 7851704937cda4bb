/*
 * Calendar screen for choosing the date of TF card videos. initData preselects today and registers
 * this activity as the date and month listener. When a date is tapped, the currently selected date
 * is checked against the present moment. A future date is refused with a toast. Any other date is
 * formatted as yyyyMMdd, posted through TFVideoSelectTimeBus, and the screen finishes.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.event.TFVideoSelectTimeBus;
import com.velrovel.xpet.mvp.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择 TF 卡视频日期
 */
public class SelectTFVideoTimeActivity extends BaseActivity implements OnDateSelectedListener, OnMonthChangedListener {
    MaterialCalendarView widget;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        // 默认选中当前日期
        Calendar calendar = Calendar.getInstance();
        widget.setSelectedDate(calendar.getTime());

        widget.setOnDateChangedListener(this);
        widget.setOnMonthChangedListener(this);
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Reads the selection from the field rather than the callback arguments; nothing is sent
        // when the selection is cleared.
        CalendarDay selectTime = this.widget.getSelectedDate();
        if (selectTime == null)
            return;

        // Compares with the current moment, so only a date later than now is refused.
        boolean isFeatureTime = selectTime.getDate().after(new Date());
        if (isFeatureTime) {
            showToast(getString(R.string.tf_not_choice_today_date));
            return;
        }


        // 发送选中的日期
        TFVideoSelectTimeBus.postEvent(getSelectedDatesString());
        finish();
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    private String getSelectedDatesString() {
        CalendarDay date = widget.getSelectedDate();
        Date datetime = date.getDate();

        // The pattern yields eight digits: a four-digit year, then a zero-padded month and day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(datetime);

    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SelectTFVideoTimeActivity.class);
        context.startActivity(intent);
    }

}
