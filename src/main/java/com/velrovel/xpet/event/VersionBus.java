/*
 * Holder for a gateway_uid, two version strings h_version and g_version, and an int edition. The
 * fields are only set and read here, never parsed or compared.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

public class VersionBus extends BaseEvent{

    private String h_version;
    private String g_version;
    /**
     * The only one of the three values kept as an int; no range is enforced.
     */
    private int edition;
    private String gateway_uid;


    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setH_version(String h_version) {
        this.h_version = h_version;
    }

    public void setG_version(String g_version) {
        this.g_version = g_version;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public String getH_version() {
        return h_version;
    }

    public String getG_version() {
        return g_version;
    }

    public int getEdition() {
        return edition;
    }
}
