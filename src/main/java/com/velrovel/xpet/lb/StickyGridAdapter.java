package com.velrovel.xpet.lb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.lb.stickygridheaders.GridItem;

import java.util.List;
import java.util.Locale;

/**
 * The local file grid. Positions are the list's own indexes, as the screen reads them. The first
 * item of each day carries that day as its header; each item shows its thumbnail, and a recording
 * its length. A checked item (the screen's mSelectMap, then the grid's own choice state) is drawn
 * activated.
 */
public class StickyGridAdapter extends BaseAdapter {

    private Context mContext;
    private FileActivity mActivity;
    private List<GridItem> mList;
    private GridView mGridView;
    private LayoutInflater mInflater;
    private RequestOptions mOptions = new RequestOptions()
            .placeholder(R.mipmap.video_bg)
            .error(R.mipmap.video_bg)
            .centerCrop();

    public StickyGridAdapter(Context context, FileActivity activity, List<GridItem> list, GridView gridView) {
        mContext = context;
        mActivity = activity;
        mList = list;
        mGridView = gridView;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lb_grid_item, parent, false);
            holder = new ViewHolder();
            holder.header = (TextView) convertView.findViewById(R.id.grid_header);
            holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
            holder.duration = (TextView) convertView.findViewById(R.id.grid_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GridItem item = mList.get(position);

        // Every cell keeps the header's room so the thumbnails of a row line up.
        String day = getDay(item);
        if (position == 0 || !day.equals(getDay(mList.get(position - 1)))) {
            holder.header.setText(day);
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.INVISIBLE);
        }

        // Square thumbnails once the grid knows its column width.
        int width = mGridView.getColumnWidth();
        if (width > 0) {
            holder.image.getLayoutParams().height = width;
        }
        Glide.with(mContext).load(item.getPath()).apply(mOptions).into(holder.image);

        if (item.getName().endsWith("avi") || item.getName().endsWith("mp4")) {
            long seconds = item.getDuration() / 1000;
            holder.duration.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            holder.duration.setVisibility(View.VISIBLE);
        } else {
            holder.duration.setVisibility(View.GONE);
        }

        Boolean checked = mActivity.mSelectMap.get(position);
        convertView.setActivated(checked != null && checked);
        return convertView;
    }

    private static String getDay(GridItem item) {
        return item.getTime().split(" ")[0];
    }

    private static class ViewHolder {
        TextView header;
        ImageView image;
        TextView duration;
    }
}
