package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A recording the device has been told to play, by its sr_name.
 */
public class PlaySoundBus extends BaseEvent {

    private String sr_name;

    public String getSr_name() {
        return sr_name;
    }

    public void setSr_name(String sr_name) {
        this.sr_name = sr_name;
    }

    public static void postEvent(String sr_name) {
        PlaySoundBus mPlaySoundBus = new PlaySoundBus();
        mPlaySoundBus.setSr_name(sr_name);
        EventBus.getDefault().post(mPlaySoundBus);
    }
}
