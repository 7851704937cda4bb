/*
 * Serializable holder of feeding statistics: manual and automatic totals, per-kind counts, a
 * weight total, a day count and today's count, exposed through plain getters and setters. No value
 * is computed or checked here; each setter stores what it is given.
 */
package com.velrovel.xpet.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes a default one from the class shape, and it
 * changes if fields are added or removed.
 */
public class PetFeedCount  implements Serializable {
    private int total_manual_number;
    private int total_manual_count;
    private int total_automatic_count;
    private int total_automatic_number;
    private int automatic_count;
    private int manual_count;
    /**
     * The only floating-point statistic; all the other counts are ints.
     */
    private double weight_count;
    private int scienceDay;
    private int today_count;

    public int getTotal_manual_number() {
        return total_manual_number;
    }

    public void setTotal_manual_number(int total_manual_number) {
        this.total_manual_number = total_manual_number;
    }

    public int getTotal_manual_count() {
        return total_manual_count;
    }

    public void setTotal_manual_count(int total_manual_count) {
        this.total_manual_count = total_manual_count;
    }

    public int getTotal_automatic_count() {
        return total_automatic_count;
    }

    public void setTotal_automatic_count(int total_automatic_count) {
        this.total_automatic_count = total_automatic_count;
    }

    public int getTotal_automatic_number() {
        return total_automatic_number;
    }

    public void setTotal_automatic_number(int total_automatic_number) {
        this.total_automatic_number = total_automatic_number;
    }

    public int getAutomatic_count() {
        return automatic_count;
    }

    public void setAutomatic_count(int automatic_count) {
        this.automatic_count = automatic_count;
    }

    public int getManual_count() {
        return manual_count;
    }

    public void setManual_count(int manual_count) {
        this.manual_count = manual_count;
    }

    public double getWeight_count() {
        return weight_count;
    }

    public void setWeight_count(double weight_count) {
        this.weight_count = weight_count;
    }

    public int getScienceDay() {
        return scienceDay;
    }

    public void setScienceDay(int scienceDay) {
        this.scienceDay = scienceDay;
    }

    public int getToday_count() {
        return today_count;
    }

    public void setToday_count(int today_count) {
        this.today_count = today_count;
    }
}
