/*
 * Lists sound recordings, one row per SoundRecordBean. The row at curPosition gets a check image,
 * and each row shows an alias saved in XPetSharedPreferences or, if there is none, the recording's
 * own name. The alias key joins the id from setDeviceId and the recording name with an underscore,
 * so the name text is set only after setDeviceId has given a non-empty id. Taps and long presses
 * on a row both go to one OnClickItemEvent, with the position read when the event fires.
 */
package com.velrovel.xpet.adapter.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.adapter.base.base_adapter_recyclerview_library.BaseOneItemTypeAdapter;
import com.velrovel.xpet.adapter.base.base_adapter_recyclerview_library.ViewHolder;
import com.velrovel.xpet.bean.SoundRecordBean;
import com.velrovel.xpet.sharedpreferences.XPetSharedPreferences;

import java.util.List;

public class SoundRecordAdapter extends BaseOneItemTypeAdapter<SoundRecordBean> {

    /**
     * Index of the row that shows the check image; it starts at -1, meaning none, and a new value
     * shows only when the rows are bound again.
     */
    private int curPosition = -1;
    private Context mContext;
    private OnClickItemEvent onClickItemEvent;
    private String deviceId;

    public SoundRecordAdapter(Context context, int layoutId, List<SoundRecordBean> data) {
        super(context, layoutId, data);
        mContext = context;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void convert(final ViewHolder holder, final SoundRecordBean soundRecordBean) {
        if (soundRecordBean == null) {
            return;
        }

        if (curPosition == holder.getItemPosition()) {
            holder.setVisible(R.id.img_check, true);
        } else {
            holder.setVisible(R.id.img_check, false);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            // For device id abc and recording r1, the key is abc_r1.
            String fileName = deviceId + "_" + soundRecordBean.getSr_name();
            // An empty default means no alias was saved, which falls through to the recording's
            // own name.
            String fileAsName = XPetSharedPreferences.getString(mContext, 2, fileName, "");
            if (!TextUtils.isEmpty(fileAsName)) {//有修改名字
                holder.setText(R.id.text_sound_name, fileAsName);
            } else {
                holder.setText(R.id.text_sound_name, soundRecordBean.getSr_name());
            }
        }

        holder.setOnClickListener(R.id.layout_sound_record_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemEvent != null) {
                    // The position is read at click time, so it matches the row's current place
                    // even after the list has changed.
                    onClickItemEvent.onItemClickListener(holder.getItemPosition(), soundRecordBean);
                }
            }
        });
        holder.setOnLongClickListener(R.id.layout_sound_record_item, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickItemEvent != null) {
                    onClickItemEvent.onItemLongClickListener(holder.getItemPosition(), soundRecordBean);
                }
                // Returning true consumes the long press, so no click (select and play) follows.
                return true;
            }
        });
    }

    public interface OnClickItemEvent {
        void onItemClickListener(int position, SoundRecordBean soundRecordBean);

        void onItemLongClickListener(int position, SoundRecordBean soundRecordBean);
    }

    public void setOnClickItemEvent(OnClickItemEvent onClickItemEvent) {
        this.onClickItemEvent = onClickItemEvent;
    }

}
