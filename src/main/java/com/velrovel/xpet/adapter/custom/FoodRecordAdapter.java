/*
 * Shows feeding records in a RecyclerView and offers an edit mode for choosing several records to
 * delete. Each FeedRecordBean holds its own selected flag. Row taps toggle that flag before
 * notifying the caller's OnClickListener, and the selection helpers then count the flagged
 * records, collect their ids, delete them, or set every flag. setEditMode swaps the portion count
 * for a select button and rebinds every row. The constructor keeps the caller's list reference, so
 * addItems, clearList and deleteSelectItems change that list too.
 */
package com.velrovel.xpet.adapter.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.bean.DeleteFeedRecordBean;
import com.velrovel.xpet.bean.FeedRecordBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoodRecordAdapter extends RecyclerView.Adapter<FoodRecordAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private OnClickListener mOnClickListener;
    private List<FeedRecordBean> mFeedRecordBeanList;
    /**
     * When false, rows show the count; when true, rows show the select button instead.
     */
    private boolean mIsEditMode = false;

    public FoodRecordAdapter(Context context, List<FeedRecordBean> list){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mFeedRecordBeanList = list;
    }

    public void setOnClickListener(OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row's layout params come from the
        // RecyclerView.
        View view = mInflater.inflate(R.layout.layout_recycler_item_food_record , parent , false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FeedRecordBean feedRecordBean = mFeedRecordBeanList.get(position);
        // A null entry returns early, so the recycled row keeps its previous content.
        if(feedRecordBean == null){
            return;
        }

        // Type 1 is shown as hand feeding, and every other value as automatic.
        if(feedRecordBean.getType() == 1){
            setRecordImage(R.mipmap.icon_record_hand, holder.recordIcon);
            holder.recordType.setText(mContext.getString(R.string.home_device_hand));
        }else{
            setRecordImage(R.mipmap.icon_record_auto, holder.recordIcon);
            holder.recordType.setText(mContext.getString(R.string.home_device_auto));
        }

        // State 0 clears the description. State 1 and any other nonzero value choose one of two
        // strings, shown in parentheses such as "(text)".
        if(feedRecordBean.getState() == 0){
            holder.recordDesc.setText("");
        }else{
            String state = "";
            if(feedRecordBean.getState() == 1){
                state = mContext.getString(R.string.hand_start_full_food);
            }else{
                state = mContext.getString(R.string.hand_start_empty_food);
            }
            holder.recordDesc.setText(String.format(Locale.getDefault() , "(%s)" ,  state));
        }

        // The number followed by a unit string, for example 5 gives "5" plus the unit.
        holder.recordCount.setText(String.format(Locale.getDefault() ,"%d%s",
                feedRecordBean.getNumber(), mContext.getString(R.string.public_fen)));

        holder.recordTime.setText(feedRecordBean.getFeeding_time());

        // The long press always consumes the event, even without a listener, so no click follows
        // it.
        holder.layItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnClickListener != null){
                    // getAdapterPosition is read when the event happens, so the index stays
                    // correct after rows above are inserted or removed.
                    mOnClickListener.onLongClick(v, holder.getAdapterPosition());
                }
                return true;
            }
        });

        holder.layItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag toggles only when a listener is set. The row is not rebound here, so
                // the caller must refresh it to show the new icon.
                if(mOnClickListener != null){
                    if(feedRecordBean.getIsSelected()){
                        feedRecordBean.setSelected(false);
                    }else{
                        feedRecordBean.setSelected(true);
                    }
                    mOnClickListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });

        // Same toggle as the row tap, so both targets change the same flag.
        holder.btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener != null){
                    if(feedRecordBean.getIsSelected()){
                        feedRecordBean.setSelected(false);
                    }else{
                        feedRecordBean.setSelected(true);
                    }
                    mOnClickListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });

        // In edit mode the count is hidden and the button's icon shows the record's selected flag.
        if(mIsEditMode){
            holder.recordCount.setVisibility(View.GONE);
            holder.btnSelect.setVisibility(View.VISIBLE);
            if(mIsEditMode){
                if(feedRecordBean.getIsSelected()){
                    holder.btnSelect.setImageResource(R.mipmap.icon_record_selected);
                }else{
                    holder.btnSelect.setImageResource(R.mipmap.icon_record_unselected);
                }
            }else{
                holder.btnSelect.setImageResource(R.mipmap.icon_record_unselected);
            }
        }else{
            // Outside edit mode the select button is hidden, but the selected flags are kept.
            holder.recordCount.setVisibility(View.VISIBLE);
            holder.btnSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mFeedRecordBeanList == null ? 0 : mFeedRecordBeanList.size();
    }

    public void setEditMode(boolean editMode) {
        mIsEditMode = editMode;
        // Rebinds every row so the visibility changes on all of them at once.
        notifyDataSetChanged();
    }

    public boolean isEditMode(){
        return mIsEditMode;
    }

    public void addItems(List<FeedRecordBean> list){
        if(list != null && list.size() > 0) {
            // The old count is where the insert starts: with 10 existing and 5 added, rows 10 to
            // 14 are announced.
            int curSize = getItemCount();
            mFeedRecordBeanList.addAll(list);
            notifyItemRangeInserted(curSize, list.size());
        }
    }

    public void clearList(){
        // Also empties the list the caller passed in, since it is the same object.
        mFeedRecordBeanList.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount(){
        int selectedCount = 0;
        // Counts across all records, whether or not edit mode is on.
        for(int i = 0; i < getItemCount(); i++){
            FeedRecordBean feedRecordBean = mFeedRecordBeanList.get(i);
            if(feedRecordBean.getIsSelected()){
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * Only the id is copied into each DeleteFeedRecordBean, in list order; the result is an empty
     * list when nothing is selected.
     */
    public List<DeleteFeedRecordBean> getDeleteSelectItems(){
        List<DeleteFeedRecordBean> list = new ArrayList<>();
        for(int i = 0; i < getItemCount(); i++){
            FeedRecordBean feedRecordBean = mFeedRecordBeanList.get(i);
            if(feedRecordBean.getIsSelected()){
                DeleteFeedRecordBean deleteFeedRecordBean = new DeleteFeedRecordBean();
                deleteFeedRecordBean.setId(feedRecordBean.getId());
                list.add(deleteFeedRecordBean);
            }
        }
        return list;
    }

    public void deleteSelectItems(){
        // The bound is read again on every pass. For [A*, B*, C], A is removed at 0, i goes back
        // to 0, B is removed at 0, and C stays at index 0.
        for(int i = 0; i < getItemCount(); i++){
            FeedRecordBean feedRecordBean = mFeedRecordBeanList.get(i);
            if(feedRecordBean.getIsSelected()){
                mFeedRecordBeanList.remove(i);
                notifyItemRemoved(i);
                // the next item has moved into this index
                i--;
            }
        }
    }

    public void selectedAllItems(){
        for(int i = 0; i < getItemCount(); i++){
            FeedRecordBean feedRecordBean = mFeedRecordBeanList.get(i);
            // Only the flags change and no notify is sent, so icons update on the next rebind.
            feedRecordBean.setSelected(true);
        }
    }

    public void unselectAllItems(){
        for(int i = 0; i < getItemCount(); i++){
            FeedRecordBean feedRecordBean = mFeedRecordBeanList.get(i);
            feedRecordBean.setSelected(false);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FeedRecordBean> getAllItems(){
       return mFeedRecordBeanList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView recordIcon;
        TextView recordType;
        TextView recordDesc;
        TextView recordCount;
        TextView recordTime;
        RelativeLayout layItem;
        ImageButton btnSelect;

        public ViewHolder(View view){
            super(view);
            // ButterKnife.bind finds the matching ViewHolder_ViewBinding class and uses it to fill
            // these fields.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Loads a drawable resource through Glide, with a default image shown while loading and after
     * a failure; view must be an ImageView.
     */
    private void setRecordImage(int imgId, View view){
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.icon_about_def)//图片加载出来前，显示的图片
                .error(R.mipmap.icon_about_def)//图片加载失败后，显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);//缓存全尺寸

        Glide.with(mContext)
                .load(imgId)
                .apply(requestOptions)
                .into((ImageView) view);
    }

    /**
     * Both callbacks receive the row's adapter position at the moment of the event.
     */
    public interface OnClickListener {
        void onLongClick(View view, int index);
        void onClick(View view, int index);
    }


}
