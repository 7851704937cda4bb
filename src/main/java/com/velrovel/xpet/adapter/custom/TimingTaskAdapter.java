/*
 * Lists timed tasks, one row per TimingTaskBean. Each row shows an HH:mm time padded with zeros, a
 * number followed by a localized unit string, an icon picked by whether the task has a file url,
 * and a checkbox for its enabled flag. Clicks, long clicks and checkbox changes all go to the one
 * OnTimingTaskListener set through setOnTimingTaskListener, each with the position read when the
 * event fires and the bean bound to the row. The checkbox listener is cleared before its state is
 * set and attached again afterwards, so only toggles made after binding reach
 * onCheckedChangedItem.
 */
package com.velrovel.xpet.adapter.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.adapter.base.base_adapter_recyclerview_library.BaseOneItemTypeAdapter;
import com.velrovel.xpet.adapter.base.base_adapter_recyclerview_library.ViewHolder;
import com.velrovel.xpet.bean.TimingTaskBean;

import java.util.List;

public class TimingTaskAdapter extends BaseOneItemTypeAdapter<TimingTaskBean> {

    private OnTimingTaskListener onTimingTaskListener;

    public TimingTaskAdapter(Context context, int layoutId, List<TimingTaskBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void convert(final ViewHolder holder, final TimingTaskBean timingTaskBean) {
        if (timingTaskBean == null) {
            return;
        }

        // Single-digit values get a leading zero, so hour 7 and minute 5 show as 07:05, while 12
        // and 30 stay as 12:30.
        String mHour = String.valueOf(timingTaskBean.getHour());
        String mMinute = String.valueOf(timingTaskBean.getMinute());

        if (mHour != null && mHour.length() == 1) {
            mHour = "0" + mHour;
        }

        if (mMinute != null && mMinute.length() == 1) {
            mMinute = "0" + mMinute;
        }

        // An empty or null file url gives the plain icon, and any other value gives the icon with
        // sound.
        if (TextUtils.isEmpty(timingTaskBean.getFileurl())) {
            holder.setBackgroundRes(R.id.iv_item_icon, R.mipmap.icon_feed_auto);
        } else {
            holder.setBackgroundRes(R.id.iv_item_icon, R.mipmap.icon_feed_auto_sound);
        }

        holder.setText(R.id.text_feed_time, mHour + ":" + mMinute);
        // The unit string is joined straight onto the number, with no space between them.
        holder.setText(R.id.text_feed_count, timingTaskBean.getNumber() + mContext.getString(R.string.public_fen));
        // The previous bind's listener is dropped first, so setting the state sends nothing.
        holder.setOnCheckedChangeListener(R.id.checkbox_play_sound, null);
        holder.setChecked(R.id.checkbox_play_sound, timingTaskBean.isEnable());

        holder.setOnLongClickListener(R.id.layout_feed_item, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onTimingTaskListener != null)
                    onTimingTaskListener.onLongClickItem(holder.getItemPosition(), timingTaskBean);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        holder.setOnClickListener(R.id.layout_feed_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTimingTaskListener != null)
                    onTimingTaskListener.onClickItem(holder.getItemPosition(), timingTaskBean);
            }
        });

        // Because it is attached after setChecked, this listener only hears changes made after
        // binding, and it reports each one with its new checked state.
        holder.setOnCheckedChangeListener(R.id.checkbox_play_sound, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onTimingTaskListener != null)
                    onTimingTaskListener.onCheckedChangedItem(holder.getItemPosition(), timingTaskBean, isChecked);
            }
        });

    }


    public interface OnTimingTaskListener {
        void onCheckedChangedItem(int position, TimingTaskBean timingTaskBean, boolean isChecked);

        void onClickItem(int position, TimingTaskBean timingTaskBean);

        void onLongClickItem(int position, TimingTaskBean timingTaskBean);
    }

    public void setOnTimingTaskListener(OnTimingTaskListener onTimingTaskListener) {
        this.onTimingTaskListener = onTimingTaskListener;
    }

}
