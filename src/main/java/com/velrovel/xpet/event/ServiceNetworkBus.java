package com.velrovel.xpet.event;

/**
 * Empty and not a BaseEvent; subscribers act on the event type alone.
 */
public class ServiceNetworkBus {
}
