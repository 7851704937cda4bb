/*
 * Event holding a task id, a type with its type_code, a gateway uid, and the ints number and
 * enable. All fields are plain and set one at a time. Nothing checks them, and there is no post
 * helper, so unset ints stay 0 and unset strings stay null.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

public class PetMachineBus extends BaseEvent{

    private int timiing_id; //任务ID
    private int number;
    private String type; // 事件类型
    private String type_code;
    private String gateway_uid; //网关设备UID
    /**
     * Kept as an int rather than a boolean; any value is accepted.
     */
    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getTimiing_id() {
        return timiing_id;
    }

    public void setTimiing_id(int timiing_id) {
        this.timiing_id = timiing_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
