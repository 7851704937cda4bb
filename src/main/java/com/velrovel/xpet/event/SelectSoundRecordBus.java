/*
 * Event carrying one SoundRecordBean to subscribers of this type through the default EventBus.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;
import com.velrovel.xpet.bean.SoundRecordBean;

import org.greenrobot.eventbus.EventBus;

public class SelectSoundRecordBus extends BaseEvent{

    private SoundRecordBean soundRecordBean;

    public SoundRecordBean getSoundRecordBean() {
        return soundRecordBean;
    }

    public void setSoundRecordBean(SoundRecordBean soundRecordBean) {
        this.soundRecordBean = soundRecordBean;
    }

    /**
     * Wraps the bean by reference in a new event on each call; a null bean is posted as it is.
     */
    public static void postEvent(SoundRecordBean bean) {
        SelectSoundRecordBus mSelectSoundRecordBus = new SelectSoundRecordBus();
        mSelectSoundRecordBus.setSoundRecordBean(bean);
        EventBus.getDefault().post(mSelectSoundRecordBus);
    }
}
