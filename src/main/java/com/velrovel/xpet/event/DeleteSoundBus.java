package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A recording the device has deleted. sr_name holds the reply text as the device sent it.
 */
public class DeleteSoundBus extends BaseEvent {

    private String sr_name;

    public String getSr_name() {
        return sr_name;
    }

    public void setSr_name(String sr_name) {
        this.sr_name = sr_name;
    }

    public static void postEvent(String sr_name) {
        DeleteSoundBus mDeleteSoundBus = new DeleteSoundBus();
        mDeleteSoundBus.setSr_name(sr_name);
        EventBus.getDefault().post(mDeleteSoundBus);
    }
}
