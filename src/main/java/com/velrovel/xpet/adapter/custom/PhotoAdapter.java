/*
 * Backs an AdapterView of photo URLs. Each URL is loaded with Glide, and a selection mark is
 * driven by a position-to-Boolean map that the caller shares. Tapping a photo opens
 * LocalPhotoBrowseActivity with the tapped position and all URLs joined with commas. Tapping the
 * mark flips that position's map entry and then recomputes the static ScreenshotActivity.isDel
 * from the whole map.
 */
package com.velrovel.xpet.adapter.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.activity.LocalPhotoBrowseActivity;
import com.velrovel.xpet.activity.ScreenshotActivity;

import java.util.List;
import java.util.Map;

public class PhotoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> dataList;
    private Context context;
    /**
     * Shared with the caller; its values are unboxed directly, so every shown position needs an
     * entry.
     */
    private Map<Integer,Boolean> map;
    public PhotoAdapter(Context context , List<String> data, Map<Integer,Boolean> map){
        inflater = LayoutInflater.from(context);
        this.dataList = data;
        this.context = context;
        this.map = map;
    }

    @Override
    public int getCount() {
        if(dataList != null)
        return dataList.size();
        return 0;
    }

    @Override
    public String getItem(int i) {

        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder finalHolder;
        // The holder is stored as the view's tag, so recycled views skip both inflation and the
        // view lookup.
        if (view == null) {
            view = inflater.inflate(R.layout.smarthome_photo_item, viewGroup,false);
            finalHolder = new ViewHolder(view);
            view.setTag(finalHolder);
        } else {
            finalHolder = (ViewHolder) view.getTag();
        }

        String url = getItem(position);
        // A null or empty URL clears the view's Glide load, so a recycled view does not keep
        // showing the previous photo.
        if (url != null && !url.equals("")) {

            Glide.with(context).load(url).into(finalHolder.iv_image_item);
        } else {
            Glide.with(context).clear(finalHolder.iv_image_item);
        }

        finalHolder.iv_image_item.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder stringBuilder = new StringBuilder();
                for(String str : dataList) {
                    stringBuilder.append(str+",");
                }
                // Takes the whole builder, so ["a", "b"] becomes "a,b," with a trailing comma.
                String urlString = stringBuilder.substring(0,stringBuilder.length());
                LocalPhotoBrowseActivity.launch(context, position, urlString);

            }
        });

        // Both branches set the icon because item views are reused across positions.
        if (map.get(position)) {
            finalHolder.id_item_select.setImageDrawable(context.getResources().getDrawable(R.mipmap.pictures_selected));
        } else {
            finalHolder.id_item_select.setImageDrawable(context.getResources().getDrawable(R.mipmap.picture_unselected));
        }

        finalHolder.id_item_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDel is reset first and set again if any entry is true, so {0: false, 1: true}
                // leaves it true.
                ScreenshotActivity.isDel = false;
                if (map.get(position)) {
                    map.put(position, false);
                } else {
                    map.put(position, true);
                }
                // The icon is updated in place without notifyDataSetChanged, so only this item
                // redraws.
                if (map.get(position)) {
                    finalHolder.id_item_select.setImageDrawable(context.getResources().getDrawable(R.mipmap.pictures_selected));
                } else {
                    finalHolder.id_item_select.setImageDrawable(context.getResources().getDrawable(R.mipmap.picture_unselected));
                }

                /**遍历所有图片是否展示删除按钮**/
                for(Map.Entry<Integer,Boolean> entry : map.entrySet()){
                    if(entry.getValue()){
                        ScreenshotActivity.isDel = true;

                    }
                }

            }
        });

        return view;

    }

    static class ViewHolder {
         ImageView iv_image_item;
         ImageView id_item_select;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
