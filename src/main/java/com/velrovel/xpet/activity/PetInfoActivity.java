/*
 * Screen for viewing and editing the pet profile linked to one device. It reads a DeviceBean from
 * the "deviceBean" extra, loads the stored PetBean for that device id through PetDao and fills the
 * form with its non-empty values. A photo comes from the camera or album through DialogGetPhoto
 * and is returned in onActivityResult; the sex comes from DialogChooseSex. submit copies every
 * field into a PetBean, updates or inserts it, posts ModifyPetInfoBus and closes. The field path
 * carries the chosen photo between initData, onActivityResult and submit.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.bean.PetBean;
import com.velrovel.xpet.customview.DialogChooseSex;
import com.velrovel.xpet.customview.DialogGetPhoto;
import com.velrovel.xpet.db.PetDao;
import com.velrovel.xpet.event.ModifyPetInfoBus;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.PhotoUtil;

/**
 * 宠物信息
 */
public class PetInfoActivity extends BaseActivity {
    private static final String TAG = "PetInfoActivity";
    ImageView imgPetPhoto;
    EditText editPetNice;
    TextView textPetSex;
    EditText editPetAge;
    EditText editPetWeight;
    EditText editPetVariety;
    EditText editPetFeature;
    private DialogGetPhoto dialogGetPhoto;
    private DialogChooseSex dialogChooseSex;
    /**
     * Photo location saved with the pet. It starts as the stored URL when non-empty, changes only
     * after a successful capture or album pick, and stays null if no photo was ever set.
     */
    private String path;
    /**
     * The file a pending camera capture writes to; copied into path only when the capture returns
     * RESULT_OK.
     */
    private String cameraPath;
    private DeviceBean mDeviceBean;
    /**
     * Null until a stored pet is found in initData or submit creates one.
     */
    private PetBean mPetBean;

    /**
     * initData and submit both depend on the "deviceBean" extra set here.
     */
    public static void launch(Context context, DeviceBean deviceBean) {
        Intent intent = new Intent(context, PetInfoActivity.class);
        intent.putExtra("deviceBean", deviceBean);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        mDeviceBean = getIntent().getParcelableExtra("deviceBean");
        dialogGetPhoto = new DialogGetPhoto(this, new DialogGetPhoto.OnClickListener() {
            @Override
            public void btnPhotoClick(View v) {
                selectPhoto();
            }

            @Override
            public void btnCameraClick(View v) {
                takePhoto();
            }
        });

        dialogChooseSex = new DialogChooseSex(this, new DialogChooseSex.OnSelectItemListener() {
            @Override
            public void onSelectItem(String content) {
                if (textPetSex != null) {
                    // An empty selection leaves the sex already shown unchanged.
                    if (!TextUtils.isEmpty(content)) {
                        textPetSex.setText(content);
                    }
                }
            }
        });

        // Looked up by device id; null means no pet is saved yet, so the form keeps its layout
        // defaults.
        mPetBean = PetDao.getInstance().getPet(this, mDeviceBean.getDeviceId());
        if (mPetBean != null) {
            if (!TextUtils.isEmpty(mPetBean.getPhotoUrl())) {
                path = mPetBean.getPhotoUrl();
            }
            // Called even when the URL is empty, in which case the default avatar set as the error
            // image in setPetImage is shown.
            setPetImage(mPetBean.getPhotoUrl());
            // Only non-empty stored values replace what the layout shows.
            if (!TextUtils.isEmpty(mPetBean.getAge())) editPetAge.setText(mPetBean.getAge());
            if (!TextUtils.isEmpty(mPetBean.getFeature())) editPetFeature.setText(mPetBean.getFeature());
            if (!TextUtils.isEmpty(mPetBean.getNickName())) editPetNice.setText(mPetBean.getNickName());
            if (!TextUtils.isEmpty(mPetBean.getSex())) textPetSex.setText(mPetBean.getSex());
            if (!TextUtils.isEmpty(mPetBean.getVariety())) editPetVariety.setText(mPetBean.getVariety());
            if (!TextUtils.isEmpty(mPetBean.getWeight())) editPetWeight.setText(mPetBean.getWeight());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void takePhoto() {
        // The camera writes to this file. Case 100 in onActivityResult takes it as the photo only
        // when the capture succeeds, so a cancelled capture keeps the previous path.
        cameraPath = PhotoUtil.takePicture(this);
    }

    private void selectPhoto() {
        PhotoUtil.openAlbum(this);
    }

    /**
     * Handles the photo, sex row and OK button; any other id falls through the switch and is
     * ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_pet_photo:
                dialogGetPhoto.showDialog();
                break;
            case R.id.layout_pet_sex:
                dialogChooseSex.show();
                break;
            case R.id.btn_ok:
                submit();
                break;
        }
    }


    /**
     * Every field is saved exactly as shown, empty strings included, so clearing a box clears that
     * value in storage; sex is read from the displayed text.
     */
    private void submit() {
        String nickName = editPetNice.getText().toString();
        String age = editPetAge.getText().toString();
        String feature = editPetFeature.getText().toString();
        String variety = editPetVariety.getText().toString();
        String weight = editPetWeight.getText().toString();
        String sex = textPetSex.getText().toString();
        if (mPetBean == null) {
            mPetBean = new PetBean();
        }
        mPetBean.setDeviceId(mDeviceBean.getDeviceId());
        mPetBean.setAge(age);
        mPetBean.setFeature(feature);
        mPetBean.setNickName(nickName);
        // Null here if no photo was stored or chosen.
        mPetBean.setPhotoUrl(path);
        mPetBean.setSex(sex);
        mPetBean.setVariety(variety);
        mPetBean.setWeight(weight);
        PetDao.getInstance();
        // Update or insert is decided by whether a row exists for this device id, not by whether
        // mPetBean came from the database.
        if (PetDao.isExist(this, mDeviceBean.getDeviceId())) {
            PetDao.getInstance().update(this, mPetBean);
            showToast(getString(R.string.pet_info_edit_success));
        } else {
            PetDao.getInstance().insert(this, mPetBean);
            showToast(getString(R.string.pet_info_add_success));
        }
        // Tells event-bus subscribers the pet info changed before this screen closes.
        postEventMessage(new ModifyPetInfoBus());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture or pick returns here, so path keeps its previous value.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 100: camera capture, 200: album pick
        switch (requestCode) {
            case PhotoUtil.REQUEST_TAKE_PHOTO:
                path = cameraPath;
                setPetImage(path);
                break;
            case PhotoUtil.REQUEST_OPEN_ALBUM:
                // An album result with no data is ignored and returns before the super call below.
                if (data == null) {
                    return;
                }
                path = PhotoUtil.getPath(this, data.getData());
                setPetImage(path);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setPetImage(String filePath) {
        // The same options apply to the stored photo and to new picks: a default avatar while
        // loading and on error, caching of all data, and a circular crop.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.touxiang)//这张图片是下载中显示的图片，如果不要可以去除
                .error(R.mipmap.touxiang)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop();

        Glide.with(this).load(filePath).apply(options).into(imgPetPhoto);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pet_info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed so their windows do not outlive the activity.
        if (dialogGetPhoto != null && dialogGetPhoto.isShowing()) {
            dialogGetPhoto.dismiss();
        }
        if (dialogChooseSex != null && dialogChooseSex.isShowing()) {
            dialogChooseSex.dismiss();
        }
    }
}
