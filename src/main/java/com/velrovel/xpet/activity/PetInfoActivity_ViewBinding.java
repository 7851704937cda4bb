/*
 * Binds the pet profile views onto PetInfoActivity and sends clicks from the photo, the sex row
 * and the OK button to onViewClicked(View), which switches on the id. The sex row and the OK
 * button are not stored on the activity; they are held here only so unbind can detach their
 * listeners. unbind nulls the seven view fields, removes the three listeners and clears the
 * target, and it can run only once.
 */
package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class PetInfoActivity_ViewBinding<T extends PetInfoActivity> implements Unbinder {
  protected T target;

  private View imgPhotoClickView;

  private View layoutSexClickView;

  private View btnOkClickView;

  public PetInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The photo is both a field and a click target, so one lookup serves both and castView checks
    // that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.img_pet_photo, "field 'imgPetPhoto' and method 'onViewClicked'");
    target.imgPetPhoto = Utils.castView(view, R.id.img_pet_photo, "field 'imgPetPhoto'", ImageView.class);
    imgPhotoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.editPetNice = Utils.findRequiredViewAsType(source, R.id.edit_pet_nice, "field 'editPetNice'", EditText.class);
    target.textPetSex = Utils.findRequiredViewAsType(source, R.id.text_pet_sex, "field 'textPetSex'", TextView.class);
    target.editPetAge = Utils.findRequiredViewAsType(source, R.id.edit_pet_age, "field 'editPetAge'", EditText.class);
    target.editPetWeight = Utils.findRequiredViewAsType(source, R.id.edit_pet_weight, "field 'editPetWeight'", EditText.class);
    target.editPetVariety = Utils.findRequiredViewAsType(source, R.id.edit_pet_variety, "field 'editPetVariety'", EditText.class);
    target.editPetFeature = Utils.findRequiredViewAsType(source, R.id.edit_pet_feature, "field 'editPetFeature'", EditText.class);
    // Only a click target; onViewClicked matches its id to open the sex dialog.
    view = Utils.findRequiredView(source, R.id.layout_pet_sex, "method 'onViewClicked'");
    layoutSexClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onViewClicked'");
    btnOkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgPetPhoto = null;
    target.editPetNice = null;
    target.textPetSex = null;
    target.editPetAge = null;
    target.editPetWeight = null;
    target.editPetVariety = null;
    target.editPetFeature = null;

    // The listeners capture target, so they are removed to stop the views holding the activity.
    imgPhotoClickView.setOnClickListener(null);
    imgPhotoClickView = null;
    layoutSexClickView.setOnClickListener(null);
    layoutSexClickView = null;
    btnOkClickView.setOnClickListener(null);
    btnOkClickView = null;

    this.target = null;
  }
}
