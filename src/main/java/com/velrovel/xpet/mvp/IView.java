/*
 * Marker interface with no members, bounding the views presenters attach.
 */
package com.velrovel.xpet.mvp;

public interface IView {
}
