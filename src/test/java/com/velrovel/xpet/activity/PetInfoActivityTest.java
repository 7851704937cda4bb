/*
 * Robolectric tests of the pet profile screen opened from the home's info tile. One test adds a
 * profile with a camera photo; the other edits a profile through a cancelled camera and then an
 * album photo. pickPhoto taps the photo, picks camera or album in the chooser and returns the last
 * intent recorded in host.others. The test then acts as the other app: it writes an image and
 * delivers a result with receiveResult. writeImage makes solid-colour JPEGs. centre and green
 * check what the home's pet icon finally shows.
 */
package com.velrovel.xpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.FeederApp;
import com.velrovel.xpet.bean.PetBean;
import com.velrovel.xpet.db.PetDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class PetInfoActivityTest {
    /**
     * The application context, used for the DAO and for files whether or not an activity is open.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    private Activity openProfile() {
        host.top().findViewById(R.id.text_home_info).performClick();
        host.run(300);
        return host.top();
    }

    /** Taps the photo, then camera or album in the chooser; returns the intent that went to the other app. */
    private Intent pickPhoto(Activity a, int choice) {
        a.findViewById(R.id.img_pet_photo).performClick();
        host.run(100);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        host.run(100);
        // The last recorded intent is the one this pick just sent.
        return host.others.get(host.others.size() - 1);
    }

    private static void writeImage(OutputStream out, int color) throws Exception {
        // A 64x64 image of one colour, so after JPEG compression the centre pixel stays close to
        // that colour.
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed here, so each call needs its own fresh stream.
        out.close();
    }

    /** The centre of the image an ImageView shows, once Glide has loaded it. */
    private int centre(ImageView view) throws Exception {
        // The loader works off the main thread, so 20 rounds of a real 50 ms sleep followed by
        // host.run give it about a second to deliver and post the bitmap.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            host.run(50);
        }
        Drawable d = view.getDrawable();
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static boolean green(int pixel) {
        // Loose bounds around pure green (0, 255, 0) allow for JPEG drift while still rejecting
        // other colours.
        return Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void profileWithCameraPhotoIsAddedForTheDeviceAndShownOnHome() throws Exception {
        // Two devices are stored so the test can check the profile is tied only to the current
        // one.
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD, FeederApp.SMALL, FeederApp.SMALL_PWD);
        Activity a = openProfile();
        ((EditText) a.findViewById(R.id.edit_pet_nice)).setText("Mimi");
        ((EditText) a.findViewById(R.id.edit_pet_age)).setText("3");
        ((EditText) a.findViewById(R.id.edit_pet_weight)).setText("4.5");
        ((EditText) a.findViewById(R.id.edit_pet_variety)).setText("Tabby");
        ((EditText) a.findViewById(R.id.edit_pet_feature)).setText("White paws");
        a.findViewById(R.id.layout_pet_sex).performClick();
        host.run(100);
        // Picks female in the sex dialog; the stored value must be the pet_info_female string.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_female).performClick();
        host.run(100);
        // The camera app writes its picture where the app's FileProvider uri says.
        Intent camera = pickPhoto(a, R.id.lv_tackfoto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written through the content resolver to the EXTRA_OUTPUT uri before the
        // result arrives, just as a camera app would write it.
        writeImage(a.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Color.GREEN);
        // RESULT_OK with no data intent, so the app has to read the photo from the uri it handed
        // out.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        host.run(100);
        a.findViewById(R.id.btn_ok).performClick();
        host.run(300);

        assertEquals(a.getString(R.string.pet_info_add_success), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof MainActivity);
        PetBean pet = PetDao.getInstance().getPet(app, FeederApp.ONLINE);
        // All six fields are joined with | so one assert compares them all.
        assertEquals("Mimi|3|4.5|Tabby|White paws|" + a.getString(R.string.pet_info_female), pet.getNickName() + "|"
                + pet.getAge() + "|" + pet.getWeight() + "|" + pet.getVariety() + "|" + pet.getFeature() + "|" + pet.getSex());
        // The stored photo path points at a file that is not empty.
        assertTrue(new File(pet.getPhotoUrl()).length() > 0);
        // The profile was added for ONLINE only; SMALL still has no pet.
        assertFalse(PetDao.isExist(app, FeederApp.SMALL));
        assertEquals("Mimi", ((TextView) host.top().findViewById(R.id.text_pet_name)).getText().toString());
        assertTrue(green(centre((ImageView) host.top().findViewById(R.id.img_pet_icon))));
    }

    @Test
    public void editKeepsPhotoOnCancelledCameraAndTakesAlbumPhoto() throws Exception {
        // The old photo is written and the pet inserted through PetDao before launch, so the home
        // shows Rex from the start.
        File old = new File(app.getFilesDir(), "old.jpg");
        writeImage(new FileOutputStream(old), Color.GREEN);
        PetBean pet = new PetBean();
        pet.setDeviceId(FeederApp.ONLINE);
        pet.setNickName("Rex");
        pet.setPhotoUrl(old.getPath());
        PetDao.getInstance().insert(app, pet);
        host = FeederApp.launchWith(FeederApp.ONLINE, FeederApp.ONLINE_PWD);
        assertEquals("Rex", ((TextView) host.top().findViewById(R.id.text_pet_name)).getText().toString());

        Activity a = openProfile();
        assertEquals("Rex", ((EditText) a.findViewById(R.id.edit_pet_nice)).getText().toString());
        // A cancelled camera must leave the old photo path in place while other edits still save.
        shadowOf(a).receiveResult(pickPhoto(a, R.id.lv_tackfoto), Activity.RESULT_CANCELED, null);
        ((EditText) a.findViewById(R.id.edit_pet_age)).setText("5");
        a.findViewById(R.id.btn_ok).performClick();
        host.run(300);
        assertEquals(a.getString(R.string.pet_info_edit_success), ShadowToast.getTextOfLatestToast());
        pet = PetDao.getInstance().getPet(app, FeederApp.ONLINE);
        // Name and old photo are unchanged; only the age took the new value 5.
        assertEquals("Rex 5 " + old.getPath(), pet.getNickName() + " " + pet.getAge() + " " + pet.getPhotoUrl());

        // The gallery answers with a content uri of its picture; the app keeps a readable copy.
        a = openProfile();
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/blue.jpg");
        picture.getParentFile().mkdirs();
        writeImage(new FileOutputStream(picture), Color.BLUE);
        Intent album = pickPhoto(a, R.id.lv_getfotofromlibrary);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album's answer is a content uri under the app's FileProvider authority, not a plain
        // file path.
        Uri uri = FileProvider.getUriForFile(app, "com.velrovel.newpetfeeder.fileProvider", picture);
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
        a.findViewById(R.id.btn_ok).performClick();
        host.run(300);
        String photo = PetDao.getInstance().getPet(app, FeederApp.ONLINE).getPhotoUrl();
        assertNotEquals(old.getPath(), photo);
        // The stored photo has a new path but the same length as the picture, which shows the app
        // kept a copy rather than the uri.
        assertEquals(picture.length(), new File(photo).length());
        assertEquals("Rex 5", PetDao.getInstance().getPet(app, FeederApp.ONLINE).getNickName() + " "
                + PetDao.getInstance().getPet(app, FeederApp.ONLINE).getAge());
    }
}
