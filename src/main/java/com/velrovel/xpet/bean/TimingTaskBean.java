/*
 * Describes one timed task: an enable flag, a file url, hour and minute, a number, an id, a weight
 * and a play time. It is passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor cover all eight fields in declaration order, so a new field must be added at the
 * same position in both.
 */
package com.velrovel.xpet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimingTaskBean  implements Parcelable {
    private int enable;
    private String fileurl;
    /**
     * The setters store hour and minute exactly as given, with no range check, so a value such as
     * 25 passes through unchanged.
     */
    private int hour;
    private int minute;
    private int number;
    private int timing_id;
    private int weight;
    private int play_time;

    public int getEnable() {
        return enable;
    }

    /**
     * Only 1 means enabled; 0 or any other value gives false, while getEnable returns the raw int.
     */
    public boolean isEnable() {
        return enable == 1;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getTiming_id() {
        return timing_id;
    }

    public void setTiming_id(int timing_id) {
        this.timing_id = timing_id;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPlay_time() {
        return play_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string fileurl is the second value in the parcel; the reads in the constructor below
        // must keep it in the same position.
        dest.writeInt(this.enable);
        dest.writeString(this.fileurl);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeInt(this.number);
        dest.writeInt(this.timing_id);
        dest.writeInt(this.weight);
        dest.writeInt(this.play_time);
    }

    public TimingTaskBean() {
    }

    protected TimingTaskBean(Parcel in) {
        this.enable = in.readInt();
        this.fileurl = in.readString();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.number = in.readInt();
        this.timing_id = in.readInt();
        this.weight = in.readInt();
        this.play_time = in.readInt();
    }

    public static final Parcelable.Creator<TimingTaskBean> CREATOR = new Parcelable.Creator<TimingTaskBean>() {
        @Override
        public TimingTaskBean createFromParcel(Parcel source) {
            return new TimingTaskBean(source);
        }

        @Override
        public TimingTaskBean[] newArray(int size) {
            return new TimingTaskBean[size];
        }
    };
}
