/*
 * Event carrying one TodayFeedBean to subscribers of this type through the default EventBus.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;
import com.velrovel.xpet.bean.TodayFeedBean;

import org.greenrobot.eventbus.EventBus;

public class TodayFeedBus extends BaseEvent{
    
    private TodayFeedBean todayFeedBean;

    public TodayFeedBean getTodayFeedBean() {
        return todayFeedBean;
    }

    public void setTodayFeedBean(TodayFeedBean todayFeedBean) {
        this.todayFeedBean = todayFeedBean;
    }

    /**
     * Wraps the bean by reference in a new event on each call; a null bean is posted as it is.
     */
    public static void postEvent(TodayFeedBean bean){
        TodayFeedBus mTodayFeedBus = new TodayFeedBus();
        mTodayFeedBus.setTodayFeedBean(bean);
        EventBus.getDefault().post(mTodayFeedBus);
    }
}
