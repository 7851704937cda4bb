/*
 * Shows photos in groups within a list: each row is one entry of timeList, labelled with that
 * string, and holds a nested grid that gets a new PhotoAdapter built from the dataMap and delMap
 * entries stored under the same key. The three collections are kept as passed in, not copied, so a
 * caller that changes them must call notifyDataSetChanged before the rows show the change. Row
 * views are reused through a ViewHolder kept in each view's tag.
 */
package com.velrovel.xpet.adapter.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.utils.MyGridView;

import java.util.List;
import java.util.Map;

public class PhotoGroupAdapter extends BaseAdapter {

    private List<String> timeList;//分组的时间
    private Map<String, List<String>> dataMap;//数据集合
    private LayoutInflater inflater;
    /**
     * Per-group Integer-to-Boolean maps, found by the same time string and handed to that group's
     * PhotoAdapter.
     */
    private Map<String, Map<Integer, Boolean>> delMap;
    private Context context;

    @Override
    public int getCount() {
        // timeList must be non-null, and its order sets the row order.
        return timeList.size();
    }

    public PhotoGroupAdapter(Context context, List<String> timeList, Map<String, List<String>> dataMap, Map<String, Map<Integer, Boolean>> delMap) {
        this.inflater = LayoutInflater.from(context);
        this.timeList = timeList;
        this.dataMap = dataMap;
        this.context = context;
        this.delMap = delMap;
    }

    /**
     * 根据position取得分组的时间
     */
    @Override
    public String getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when groups are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered, and a recycled view already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_photo_group_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String date = timeList.get(position);
        // A key missing from dataMap or delMap gives null here, and that null is passed on to
        // PhotoAdapter as it is.
        List<String> values = dataMap.get(date);
        // A new inner adapter is built on every call, even for a reused row, so the grid never
        // keeps the photos of the group it showed before.
        PhotoAdapter adapter = new PhotoAdapter(context, values, delMap.get(date));
        holder.gvPhotos.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        holder.tvGroupTime.setText(getItem(position));
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_group_time)
        TextView tvGroupTime;
        @BindView(R.id.gv_photos)
        MyGridView gvPhotos;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
