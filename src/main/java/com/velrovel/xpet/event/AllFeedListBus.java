/*
 * Event wrapping a list of FeedRecordBean entries, delivered through the default EventBus to
 * subscribers of this type.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;
import com.velrovel.xpet.bean.FeedRecordBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllFeedListBus extends BaseEvent{

    private List<FeedRecordBean> list;

    public List<FeedRecordBean> getList() {
        return list;
    }

    public void setList(List<FeedRecordBean> list) {
        this.list = list;
    }

    /**
     * The list reference is stored as given, not copied, so subscribers see later changes made to
     * it. A null list is posted unchanged.
     */
    public static void postEvent(List<FeedRecordBean> list){
        AllFeedListBus mAllFeedListBus = new AllFeedListBus();
        mAllFeedListBus.setList(list);
        EventBus.getDefault().post(mAllFeedListBus);
    }
}
