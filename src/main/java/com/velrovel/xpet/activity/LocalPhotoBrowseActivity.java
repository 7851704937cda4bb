/*
 * A full-screen, swipeable viewer for local image files, passed in as one comma-separated string
 * of paths together with a starting index. initData splits the string into paths. The inner pager
 * adapter reads paths to build one zoomable PhotoView per page, and a page listener keeps index in
 * step with the shown page. Pressing back or tapping a photo puts the path list into the intent as
 * a String array named paths, sets RESULT_OK and closes the screen.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalPhotoBrowseActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Pieces of the photos extra; stays null when the extra is empty.
     */
    private String[] sDrawables;
    private String photos;
    /**
     * Page to open on, read from the index extra.
     */
    private int selected;
    /**
     * Currently shown page, set from selected and then updated by onPageSelected.
     */
    private int index = 0;
    /**
     * Backing list for the adapter, in the same order as the photos string.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Screen size in pixels, measured in initData and used to size decoded bitmaps.
     */
    private int width = 0;
    private int hight = 0;

    @Override
    protected int getLayoutId() {
        // The full-screen window flag is set as a side effect of supplying the layout id.
        setFullScreen();
        return R.layout.activity_local_photo_browse;
    }

    @Override
    protected void initData() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        hight = metric.heightPixels;

        // Without extras the viewer starts at page 0 with an empty path string; getInt also gives
        // 0 when the index key is absent.
        selected = getIntent().getExtras() == null ? 0 :  getIntent().getExtras().getInt("index");
        photos = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("photos");
        if(!photos.equals("")){
            // For example, "a.jpg,b.jpg" gives two pages; split drops trailing empty pieces, so
            // "a.jpg," gives one.
            sDrawables = photos.split(",");
        }
        // No photos given: nothing to split, leave the list empty
        if (sDrawables != null) {
            for (int i = 0; i < sDrawables.length; i++) {
                paths.add(sDrawables[i]);
            }
        }
        SamplePagerAdapter mPagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // This runs after setAdapter so the pager has pages to move to; ViewPager clamps an index
        // past the last page.
        mViewPager.setCurrentItem(selected);
        index = selected;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                index = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Copies the list into an array because the result extra is a String array.
            String[] strings = new String[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                strings[i] = paths.get(i);
            }
            setResult(RESULT_OK,getIntent().putExtra("paths",strings));
            finish();
        }
        // The super call still runs after finish, so the default back handling also happens.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    class SamplePagerAdapter extends PagerAdapter {

        public SamplePagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Passes the screen width and one fifth of the screen height as the decode bounds, for
            // example 1080 and 384 on a 1080x1920 screen.
            photoView.setImageBitmap(PhotoUtil.getBitmapFromFile(paths.get(position), width, hight / 5));
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A tap returns the same result as the back key and then closes the viewer.
                    String[] strings = new String[paths.size()];
                    for (int i = 0; i < paths.size(); i++) {
                        strings[i] = paths.get(i);
                    }
                    setResult(RESULT_OK,getIntent().putExtra("paths",strings));
                    finish();
                }
            });

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added; ViewPager calls this for pages
            // that leave its kept range.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

    }

    /**
     * photos must be comma-separated file paths; index picks the page shown first.
     */
    public static void launch(Context context,int index,String photos){
        Intent intent = new Intent(context,LocalPhotoBrowseActivity.class);
        intent.putExtra("index",index);
        intent.putExtra("photos",photos);
        context.startActivity(intent);
    }

    public void setFullScreen(){
        // Hides the status bar for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
