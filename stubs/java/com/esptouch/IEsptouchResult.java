/*
 * Stand-in for Espressif's EspTouch result: whether a device took the network.
 */
package com.esptouch;

public interface IEsptouchResult {
    boolean isSuc();
}
