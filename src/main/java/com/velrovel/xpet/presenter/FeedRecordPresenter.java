/*
 * Empty interface that declares no presenter methods yet.
 */
package com.velrovel.xpet.presenter;

public interface FeedRecordPresenter {
}
