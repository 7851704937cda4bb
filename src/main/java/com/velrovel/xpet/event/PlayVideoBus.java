/*
 * Holder of a single string, shaped like NetWorks: the value is given in the constructor and can
 * be replaced through the setter.
 */
package com.velrovel.xpet.event;

public class PlayVideoBus {

    private String netWork;

    public PlayVideoBus(String netWork) {
        this.netWork = netWork;
    }

    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public String getNetWork() {
        return netWork;
    }
}
