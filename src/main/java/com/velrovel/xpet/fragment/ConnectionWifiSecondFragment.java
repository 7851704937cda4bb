/*
 * Collects the network name and password for the Wi-Fi connection flow. initData fills the name
 * from the current Wi-Fi connection when one is known, and it then queues a handler message that
 * focuses the password field and opens the keyboard. The checkbox switches the password between
 * masked and plain text. When next is tapped, submit checks the name and hands both values to the
 * third step. When the view is torn down, the toolbar goes back to the first step's title.
 */
package com.velrovel.xpet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.activity.ConnectionWifiActivity;
import com.velrovel.xpet.base.BaseFragment;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.KeyBoardUtil;

public class ConnectionWifiSecondFragment extends BaseFragment {
    /**
     * These three views are set by the view binding and set back to null when it unbinds.
     */
    EditText editWifiName;
    EditText editWifiPwd;
    CheckBox cbWifiShowPwd;

    private ConnectionWifiActivity connectionWifiActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ConnectionWifiActivity, or this cast throws ClassCastException.
        connectionWifiActivity = (ConnectionWifiActivity) context;
    }

    @Override
    protected void initData() {
        connectionWifiActivity.setToolBarTitle(connectionWifiActivity.getString(R.string.connection_wifi_second_title));

        WifiManager wifiManager = (WifiManager) connectionWifiActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // getSSID wraps a UTF-8 network name in double quotes; stripping them leaves the plain
        // name for the field. Off Wi-Fi it is the "<unknown ssid>" placeholder, which is no name.
        String ssid = info.getSSID().replace("\"", "");
        // The field is prefilled only with a real name, and the password focus is queued only in
        // that case.
        if(!TextUtils.isEmpty(ssid) && !ssid.equals(WifiManager.UNKNOWN_SSID)){
            editWifiName.setText(ssid);
            // The message is queued rather than handled at once, so focus and keyboard are set on
            // a later turn of the message loop, after initData returns.
            mHandler.sendEmptyMessage(0);
        }

        cbWifiShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is set only on this checkbox. The switch acts only on its id and
                // ignores any other.
                switch (buttonView.getId()){
                    case R.id.cb_wifi_show_pwd:
                        if(isChecked){
                            editWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }else{
                            editWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // Changing the transformation method can move the cursor, so it is put
                        // back at the end of the password.
                        Editable etable = editWifiPwd.getText();
                        Selection.setSelection(etable, etable.length());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message can arrive after the bindings were cleared and editWifiPwd set to null,
            // and this check stops a NullPointerException then.
            if (editWifiPwd == null) {
                return;
            }
            editWifiPwd.setFocusable(true);
            editWifiPwd.setFocusableInTouchMode(true);
            // Puts the cursor at the start of the password field, which is usually empty at this
            // point.
            editWifiPwd.setSelection(0);
            KeyBoardUtil.showKeyboard(editWifiPwd);
        }
    };


    public void onViewClicked() {
        submit();
    }

    private void submit() {
        // validate
        String wifiName = editWifiName.getText().toString();
        // Only the name is required: an empty name shows a toast and stops here, while an empty
        // password is passed on as "".
        if (TextUtils.isEmpty(wifiName)) {
            showToast(connectionWifiActivity.getString(R.string.connection_wifi_second_name_empty));
            return;
        }
        String wifiPwd = editWifiPwd.getText().toString();

        // The third step receives the name and password as typed, with no trimming.
        connectionWifiActivity.addFragment(ConnectionWifiThirdFragment.newInstance(wifiName, wifiPwd), ConnectionWifiThirdFragment.class.getSimpleName());

        // Hides the keyboard after the next step is added, so it does not stay open over that
        // step.
        KeyBoardUtil.hideKeyboard(editWifiPwd);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets back the first step's title, which initData replaced with this step's title.
        connectionWifiActivity.setToolBarTitle(connectionWifiActivity.getString(R.string.connection_wifi_first_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_connection_wifi_second;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

}
