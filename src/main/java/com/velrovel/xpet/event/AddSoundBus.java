/*
 * postEvent builds the event with the given name and posts it on the default EventBus at once, so
 * only subscribers registered at that moment receive it.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A recording the device has added, by its sr_name.
 */
public class AddSoundBus extends BaseEvent {

    private String sr_name;

    public String getSr_name() {
        return sr_name;
    }

    public void setSr_name(String sr_name) {
        this.sr_name = sr_name;
    }

    public static void postEvent(String sr_name) {
        AddSoundBus mAddSoundBus = new AddSoundBus();
        mAddSoundBus.setSr_name(sr_name);
        EventBus.getDefault().post(mAddSoundBus);
    }
}
