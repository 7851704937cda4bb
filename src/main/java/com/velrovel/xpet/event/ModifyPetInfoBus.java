/*
 * Payload-free BaseEvent subclass; subscribers react to its type alone.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

public class ModifyPetInfoBus extends BaseEvent {
}
