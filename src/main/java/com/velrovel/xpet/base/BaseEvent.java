/*
 * Empty base type that sets which events postEventMessage and postStickyEventMessage accept.
 */
package com.velrovel.xpet.base;

public class BaseEvent {

}
