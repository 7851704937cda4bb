/*
 * Holder of a single string, set in the constructor and replaceable later through the setter. It
 * does not extend BaseEvent.
 */
package com.velrovel.xpet.event;

public class NetWorks {
    private String netWork;

    public NetWorks(String netWork) {
        this.netWork = netWork;
    }

    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public String getNetWork() {
        return netWork;
    }
}
