/*
 * Holder for the values if_dhcp, ip, netmask, dns, router_ip and mac, tagged with a gateway_uid.
 * It has no constructor arguments and no post helper, so each field stays null or 0 until its
 * setter is called.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

public class IPBus extends BaseEvent {

    /**
     * Kept as an int rather than a boolean, and the class puts no limit on its value.
     */
    private int if_dhcp;
    private String ip;
    private String netmask;
    private String dns;
    private String router_ip;
    private String mac;
    private String gateway_uid;


    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getDns() {
        return dns;
    }

    public void setIf_dhcp(int if_dhcp) {
        this.if_dhcp = if_dhcp;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public int getIf_dhcp() {
        return if_dhcp;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setRouter_ip(String router_ip) {
        this.router_ip = router_ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getRouter_ip() {
        return router_ip;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }
}
