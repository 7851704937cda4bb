/*
 * Shows the first step of the Wi-Fi connection flow. On attach it keeps the host activity, and
 * then sets the toolbar title. When the bound next button is tapped, it pushes the second step
 * onto the host activity.
 */
package com.velrovel.xpet.fragment;

import android.content.Context;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.activity.ConnectionWifiActivity;
import com.velrovel.xpet.base.BaseFragment;
import com.velrovel.xpet.mvp.BasePresenter;

public class ConnectionWifiFirstFragment extends BaseFragment {

    private ConnectionWifiActivity connectionWifiActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ConnectionWifiActivity, or this cast throws ClassCastException.
        connectionWifiActivity = (ConnectionWifiActivity) context;
    }

    @Override
    protected void initData() {
        connectionWifiActivity.setToolBarTitle(connectionWifiActivity.getString(R.string.connection_wifi_first_title));
    }

    public void onViewClicked() {
        // Called by the view binding's click listener on btn_next. The fragment's simple class
        // name is passed as its tag.
        connectionWifiActivity.addFragment(new ConnectionWifiSecondFragment(), ConnectionWifiSecondFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_connection_wifi_first;
    }

    @Override
    protected BasePresenter loadPresenter() {
        // This step has no presenter.
        return null;
    }

}
