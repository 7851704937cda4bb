package com.velrovel.xpet.bean;

/**
 * One row of the device's feeding_list (filled by fastjson) and of the local feed record table.
 * isSelected is only the list's selection state; it is neither stored nor sent.
 */
public class FeedRecordBean {
    private int id;
    private String deviceId;
    private int number;
    /**
     * 1 means a manual feed.
     */
    private int type;
    private int weight;
    /**
     * 0 none, 1 full, anything else empty.
     */
    private int state;
    private String feeding_time;
    private boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFeeding_time() {
        return feeding_time;
    }

    public void setFeeding_time(String feeding_time) {
        this.feeding_time = feeding_time;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
