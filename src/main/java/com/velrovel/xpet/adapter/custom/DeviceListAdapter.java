/*
 * Binds DeviceBean items into a single-layout list row that shows each device's name followed by
 * the last four characters of its id, with the text colored by the checked state. Row taps go to
 * an optional OnClickItemEvent along with the position and the bean, and the divider is hidden on
 * the last row.
 */
package com.velrovel.xpet.adapter.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.adapter.base.base_adapter_recyclerview_library.BaseOneItemTypeAdapter;
import com.velrovel.xpet.adapter.base.base_adapter_recyclerview_library.ViewHolder;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.utils.StringUtil;

import java.util.List;

public class DeviceListAdapter extends BaseOneItemTypeAdapter<DeviceBean> {
    private Context mContext;
    private OnClickItemEvent onClickItemEvent;

    public DeviceListAdapter(Context context, int layoutId, List<DeviceBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final DeviceBean deviceBean) {

        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (deviceBean == null) {
            return;
        }

        // Both branches set a color because rows are recycled and would otherwise keep the
        // previous device's color.
        if (deviceBean.isChecked()) {
            holder.setTextColor(R.id.text_device_name, mContext.getResources().getColor(R.color.pink));
        } else {
            holder.setTextColor(R.id.text_device_name, mContext.getResources().getColor(R.color.item_text_select));
        }

        // An empty or null name falls back to a generic label string, and the id suffix is
        // appended in both cases.
        if (TextUtils.isEmpty(deviceBean.getDeviceName())) {
            holder.setText(R.id.text_device_name, mContext.getString(R.string.home_pet_device) + StringUtil.subDeviceIdLastFour(deviceBean.getDeviceId()));
        } else {
            holder.setText(R.id.text_device_name, deviceBean.getDeviceName() + StringUtil.subDeviceIdLastFour(deviceBean.getDeviceId()));
        }

        holder.setOnClickListener(R.id.layout_device_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still
                // receives the click.
                if (onClickItemEvent != null) {
                    onClickItemEvent.onClickItem(holder.getItemPosition(), deviceBean);
                }
            }
        });

        // Compared with the data size: with 3 devices only position 2 hides its divider. Both
        // branches set visibility because rows are reused.
        if (holder.getItemPosition() == mDatas.size() - 1) {
            holder.setVisible(R.id.view_divider, false);
        } else {
            holder.setVisible(R.id.view_divider, true);
        }
    }

    public void setOnClickItemEvent(OnClickItemEvent onClickItemEvent) {
        this.onClickItemEvent = onClickItemEvent;
    }


    public interface OnClickItemEvent {
        void onClickItem(int position, DeviceBean deviceBean);
    }
}
