/*
 * Lists recorded video files for playback, one row per TFVideoRecordBean, showing a date and time
 * read from the file name and the file size formatted in MB. The row at curPosition gets a red
 * centre line and every other row a gray one. setCurPosition only stores the index, so the caller
 * must refresh the rows before the change shows. A tap on a row goes to the OnItemClickEvent given
 * to setOnItemClickEvent, along with the row's position and its bean.
 */
package com.velrovel.xpet.adapter.custom;

import android.content.Context;
import android.view.View;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.adapter.base.base_adapter_recyclerview_library.BaseOneItemTypeAdapter;
import com.velrovel.xpet.adapter.base.base_adapter_recyclerview_library.ViewHolder;
import com.velrovel.xpet.bean.TFVideoRecordBean;
import com.velrovel.xpet.utils.CommonUtil;

import java.util.List;

public class PlaybackAdapter extends BaseOneItemTypeAdapter<TFVideoRecordBean> {

    /**
     * Index of the highlighted row; it starts at -1, meaning none.
     */
    private int curPosition = -1;
    private OnItemClickEvent onItemClickEvent;

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public PlaybackAdapter(Context context, int layoutId, List<TFVideoRecordBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void convert(final ViewHolder holder, final TFVideoRecordBean tfVideoRecordBean) {
        if (tfVideoRecordBean == null) {
            return;
        }
        String fileName = tfVideoRecordBean.getFilename();
        String[] times = getArray(fileName);
        // getArray puts the time in slot 0 and the date in slot 1, so the text reads yyyy-MM-dd
        // HH:mm.
        holder.setText(R.id.tv_history_time, times[1] + " " + times[0]);

        holder.setText(R.id.tv_history_name, CommonUtil.formatFileSizeToMB(Long.valueOf(tfVideoRecordBean.getFilesize())));
        // Checked on every bind, so the highlight follows whatever curPosition holds when the row
        // is bound.
        if (curPosition == holder.getItemPosition()) {
            holder.setBackgroundRes(R.id.img_line_center, R.mipmap.red);
        } else {
            holder.setBackgroundRes(R.id.img_line_center, R.mipmap.gray);
        }
        holder.setOnClickListener(R.id.layout_playback_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, and the
                // click is dropped if no listener is set.
                if (onItemClickEvent != null)
                    onItemClickEvent.onItemClick(holder.getItemPosition(), tfVideoRecordBean);
            }
        });
    }


    /**
     * 分割名称获得时间 天 分割数组
     */
    private String[] getArray(String filename) {
        // Slot 0 gets HH:mm and slot 1 gets yyyy-MM-dd; a name shorter than 16 characters leaves
        // both slots null.
        String[] result = new String[2];
        try {
            if (filename.length() >= 16) {
                // Takes the text before the first dot; without a dot, indexOf gives -1, substring
                // throws, and the catch block supplies the error text.
                String time = filename.substring(0, filename.indexOf("."));
                // The last 12 characters of that stem are read as yyyyMMddHHmm, so a name ending
                // in yyyyMMddHHmm.ext splits into the year, month, day, hour and minute below.
                time = time.substring(time.length() - 12, time.length());
                String year = time.substring(0, 4);
                String month = time.substring(4, 6);
                String day = time.substring(6, 8);
                String hour = time.substring(8, 10);
                String minute = time.substring(10, 12);
                result[0] = hour + ":" + minute;
                result[1] = year + "-" + month + "-" + day;
            }
        } catch (Exception e) {
            // On any failure, for example a stem shorter than 12 characters, both slots get the
            // localized error text.
            result[0] = mContext.getResources().getString(R.string.time_format_error);
            result[1] = mContext.getResources().getString(R.string.time_format_error);
            e.printStackTrace();
        }
        return result;
    }

    public void setOnItemClickEvent(OnItemClickEvent onItemClickEvent) {
        this.onItemClickEvent = onItemClickEvent;
    }

    public interface OnItemClickEvent {
        void onItemClick(int position, TFVideoRecordBean tfVideoRecordBean);
    }
}
