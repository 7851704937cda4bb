package com.welroLix.util;

/**
 * Receives the cloud's messages that CDK passes on: login, subscribe, online state, session state and the
 * devices' pass-through reports.
 */
public interface XlinkCallBack {
    void xCloudMsgCallBack(int nMsg, int hParam, int lParam, String pString, int nStringLen);
}
