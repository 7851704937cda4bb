package com.calmeVik.gateway;

/**
 * Handles one pass-through report from a device of its kind.
 */
public interface BaseGateWay {

    void dealAction(String monitor);
}
