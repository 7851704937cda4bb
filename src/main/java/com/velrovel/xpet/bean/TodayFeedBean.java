/*
 * Holds today's feeding summary: manual and automatic counts, the last and next feeding values and
 * their time strings. It is passed between components as a Parcelable. The parcel order is not the
 * field declaration order: next_feeding is written fifth, after last_feeding_time, and the Parcel
 * constructor reads in that same order.
 */
package com.velrovel.xpet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TodayFeedBean implements Parcelable {
    private int next_feeding;
    private int today_manual_feeding;
    private int today_automatic_feeding;
    private int last_feeding;
    /**
     * Times are kept as the strings received; nothing here parses or checks them.
     */
    private String last_feeding_time;
    private String next_feeding_time;

    public int getNext_feeding() {
        return next_feeding;
    }

    public void setNext_feeding(int next_feeding) {
        this.next_feeding = next_feeding;
    }

    public int getToday_manual_feeding() {
        return today_manual_feeding;
    }

    public void setToday_manual_feeding(int today_manual_feeding) {
        this.today_manual_feeding = today_manual_feeding;
    }

    public int getToday_automatic_feeding() {
        return today_automatic_feeding;
    }

    public void setToday_automatic_feeding(int today_automatic_feeding) {
        this.today_automatic_feeding = today_automatic_feeding;
    }

    public int getLast_feeding() {
        return last_feeding;
    }

    public void setLast_feeding(int last_feeding) {
        this.last_feeding = last_feeding;
    }

    public String getLast_feeding_time() {
        return last_feeding_time;
    }

    public void setLast_feeding_time(String last_feeding_time) {
        this.last_feeding_time = last_feeding_time;
    }

    public String getNext_feeding_time() {
        return next_feeding_time;
    }

    public void setNext_feeding_time(String next_feeding_time) {
        this.next_feeding_time = next_feeding_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is manual, automatic, last value, last time, next value, next time. If two
        // ints are swapped here but not in the constructor, their values are silently exchanged
        // with no error.
        dest.writeInt(this.today_manual_feeding);
        dest.writeInt(this.today_automatic_feeding);
        dest.writeInt(this.last_feeding);
        dest.writeString(this.last_feeding_time);
        dest.writeInt(this.next_feeding);
        dest.writeString(this.next_feeding_time);
    }

    public TodayFeedBean() {
    }

    protected TodayFeedBean(Parcel in) {
        // These reads follow the writeToParcel order, not the order of the field declarations.
        this.today_manual_feeding = in.readInt();
        this.today_automatic_feeding = in.readInt();
        this.last_feeding = in.readInt();
        this.last_feeding_time = in.readString();
        this.next_feeding = in.readInt();
        this.next_feeding_time = in.readString();
    }

    public static final Parcelable.Creator<TodayFeedBean> CREATOR = new Parcelable.Creator<TodayFeedBean>() {
        @Override
        public TodayFeedBean createFromParcel(Parcel source) {
            return new TodayFeedBean(source);
        }

        @Override
        public TodayFeedBean[] newArray(int size) {
            return new TodayFeedBean[size];
        }
    };
}
