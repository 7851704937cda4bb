package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

/**
 * The device's answer to a password change. errorCode is only set on failure (1 = wrong old
 * password). Callers fill it and post it themselves.
 */
public class ModifyPasswordBus extends BaseEvent {

    private boolean success;
    private int errorCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
