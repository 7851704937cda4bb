/*
 * Declares no members of its own; it is a plain IView subtype.
 */
package com.velrovel.xpet.view;

import com.velrovel.xpet.mvp.IView;

public interface PlaybackView extends IView {
}
