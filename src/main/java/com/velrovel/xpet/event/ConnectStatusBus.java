/*
 * Plain holder of a device uid and an int status. It does not extend BaseEvent and has no post
 * helper.
 */
package com.velrovel.xpet.event;

public class ConnectStatusBus {
    private int status;
    private String device_uid;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True only when status is 1; 0, 2 or any other value gives false.
     */
    public boolean isStatus(){
        return status == 1 ? true : false;
    }
}
