/*
 * Builds a popup that lists devices in a vertical RecyclerView and returns it without showing it,
 * so the caller decides where to display it. Tapping a row closes the popup, marks that device as
 * current through DeviceDao, and posts it on SwitchDeviceBus. It then reloads the adapter from
 * DeviceDao so the checked marks match what was stored.
 */
package com.velrovel.xpet.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.adapter.custom.DeviceListAdapter;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.event.SwitchDeviceBus;

import java.util.List;

public class SwitchDevicePopupUtils {

    public static PopupWindow showSwitchDevicePopup(final Context context, List<DeviceBean> deviceList) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_popup_switch_device, null);
        // The last argument makes the popup focusable, so it takes touch and key focus while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Only the first rows come from the caller's list; after a tap the rows are reloaded from
        // DeviceDao instead.
        final DeviceListAdapter mAdapter = new DeviceListAdapter(context, R.layout.layout_recycler_item_device_list, deviceList);
        mAdapter.setOnClickItemEvent(new DeviceListAdapter.OnClickItemEvent() {
            @Override
            public void onClickItem(int pos, DeviceBean deviceBean) {
                if (null != popupWindow)
                    popupWindow.dismiss();

                //更新设备列表选中状态
                DeviceDao.getInstance().updateCurDeviceCheckedStatus(context, deviceBean.getDeviceId());
                //发送事件
                SwitchDeviceBus.postEvent(deviceBean);

                //更新设备列表数据
                mAdapter.updateData(DeviceDao.getInstance().getDeviceList(context));
            }
        });
        recyclerView.setAdapter(mAdapter);
        return popupWindow;
    }


}
