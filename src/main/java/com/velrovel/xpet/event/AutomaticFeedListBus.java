/*
 * Event wrapping a list of TimingTaskBean entries, delivered through the default EventBus to
 * subscribers of this type.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;
import com.velrovel.xpet.bean.TimingTaskBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AutomaticFeedListBus extends BaseEvent{

    private List<TimingTaskBean> list;

    public List<TimingTaskBean> getList() {
        return list;
    }

    public void setList(List<TimingTaskBean> list) {
        this.list = list;
    }

    /**
     * The list is stored by reference in a new event on each call. A null list is posted as it is.
     */
    public static void postEvent(List<TimingTaskBean> list){
        AutomaticFeedListBus mAutomaticFeedListBus = new AutomaticFeedListBus();
        mAutomaticFeedListBus.setList(list);
        EventBus.getDefault().post(mAutomaticFeedListBus);
    }
}
