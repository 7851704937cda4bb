/*
 * Screen for changing a device's password. It reads a DeviceBean from the "deviceBean" extra, lets
 * the user switch each password box between masked and plain text, checks the input and sends a
 * change request through XLinkHelperUtil. The reply arrives later as a ModifyPasswordBus event on
 * the main thread. On success the new password is written to the local device record and the
 * screen closes; on failure a message picked by error code is shown. The field mynewPwd carries
 * the new password from submit to that reply.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.event.ModifyPasswordBus;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {

    private static final String TAG = "ModifyPasswordActivity";
    /**
     * Set on each submit and read only when a success reply arrives, so a second submit before the
     * reply replaces the value that will be saved.
     */
    String mynewPwd;
    EditText editPasswordOld;
    EditText editPasswordNew;
    CheckBox cbShowOldPwd;
    CheckBox cbShowNewPwd;
    private DeviceBean mDeviceBean;

    /**
     * initData reads this same "deviceBean" extra and submit calls mDeviceBean.getDeviceId(), so
     * the screen must be started with it.
     */
    public static void launch(Context context, DeviceBean deviceBean) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        intent.putExtra("deviceBean", deviceBean);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        mDeviceBean = getIntent().getParcelableExtra("deviceBean");
        cbShowOldPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.cb_show_old_pwd) {
                    if (isChecked) {
                        // Checked shows the characters as typed; unchecked masks them again.
                        editPasswordOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        editPasswordOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    Editable etable = editPasswordOld.getText();
                    // Swapping the transformation method can move the cursor, so it is put back
                    // after the last character; with "abc" it goes to position 3.
                    Selection.setSelection(etable, etable.length());
                }
            }
        });

        cbShowNewPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.cb_show_new_pwd) {
                    if (isChecked) {
                        editPasswordNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        editPasswordNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    Editable etable = editPasswordNew.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });

    }

    public void onViewClicked() {
        submit();
    }

    private void submit() {
        // validate
        String oldPwd = editPasswordOld.getText().toString();
        String newPwd = editPasswordNew.getText().toString();
        mynewPwd = newPwd;

        if (TextUtils.isEmpty(oldPwd)) {
            showToast(getString(R.string.chance_pass_old_error));
            return;
        }
        // The new password needs at least 6 characters: "12345" is rejected and "123456" passes.
        // The old password is only checked for being non-empty.
        if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
            showToast(getString(R.string.chance_pass_tooShort));
            return;
        }

        // Only sends the request; nothing is stored until onEvent gets a success reply.
        XLinkHelperUtil.getInstance().sendModifyPwd(this, mDeviceBean.getDeviceId(), oldPwd, newPwd);
    }

    /**
     * Main-thread delivery lets this handler show toasts, update the record and finish the
     * activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyPasswordBus message) {
        if (message != null) {
            LogUtil.e(TAG, "-----ModifyPasswordBus------,%d" + message.isSuccess());
            if (message.isSuccess()) {
                showToast(getString(R.string.chance_pass_success));
                // The local record gets the password captured at submit time and has isCheck set
                // to 1 before it is written through DeviceDao.
                mDeviceBean.setDevicePwd(mynewPwd);
                mDeviceBean.setIsCheck(1);
                DeviceDao.getInstance().update(this, mDeviceBean);
                finish();
            } else {
                // Error code 1 gets its own message; every other failure code shows the generic
                // failure text.
                if (message.getErrorCode() == 1) {
                    showToast(getString(R.string.chance_pass_oldPassword_error));
                } else {
                    showToast(getString(R.string.chance_pass_failed));
                }
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected boolean getUseEventBus() {
        // Opts this screen into the event bus, which onEvent relies on to receive
        // ModifyPasswordBus replies.
        return true;
    }


    @Override
    protected BasePresenter loadPresenter() {
        // No presenter is used; validation and the request are handled in the activity itself.
        return null;
    }
}
