/*
 * Plain holder of one gateway uid; it does not extend BaseEvent.
 */
package com.velrovel.xpet.event;

public class HelloXLinkBus {

    private String gateway_uid;

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }
}
