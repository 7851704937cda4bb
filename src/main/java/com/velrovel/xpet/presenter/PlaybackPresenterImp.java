/*
 * Presenter with no members of its own, inheriting the weak view binding.
 */
package com.velrovel.xpet.presenter;

import com.velrovel.xpet.mvp.BasePresenter;

public class PlaybackPresenterImp extends BasePresenter implements PlaybackPresenter {

}
