/*
 * Binds a MainFragment to the views of its layout. The constructor looks up each required view
 * under source by resource id and assigns fourteen of them to the fragment's fields. It gives nine
 * clickable views debounced listeners that all forward to the fragment's onViewClicked with the
 * clicked view. The binding keeps its own references to those nine views so that unbind can later
 * detach their listeners. unbind undoes everything in one call: it nulls the fragment fields,
 * clears the listeners and drops the target, and a second call throws IllegalStateException.
 */
package com.velrovel.xpet.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

/**
 * T is bounded by MainFragment so the constructor can assign that class's view fields and call its
 * onViewClicked, and the Unbinder contract lets the fragment release everything with one unbind
 * call.
 */
public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
    /**
     * The fragment being bound is set once in the constructor and nulled at the end of unbind, so
     * null means the bindings are already cleared.
     */
    protected T target;
    /**
     * Each of these nine fields keeps one clickable view so unbind can remove the listener set on
     * it; they are not read for anything else.
     */
    private View view2131230866;
    private View view2131230863;
    private View view2131231060;
    private View view2131231073;
    private View view2131231072;
    private View view2131231077;
    private View view2131231075;
    private View view2131231074;
    private View view2131231076;

    public MainFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup searches source for the id and casts the view to the given class. A missing
        // view, or one of another type, makes Butter Knife throw an IllegalStateException whose
        // message includes the quoted field description, so the layout must contain all fourteen
        // ids.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.textDeviceStatus = Utils.findRequiredViewAsType(source, R.id.text_device_status, "field 'textDeviceStatus'", TextView.class);
        target.imgPetIcon = Utils.findRequiredViewAsType(source, R.id.img_pet_icon, "field 'imgPetIcon'", ImageView.class);
        target.textPetName = Utils.findRequiredViewAsType(source, R.id.text_pet_name, "field 'textPetName'", TextView.class);
        target.layoutNoDevice = Utils.findRequiredViewAsType(source, R.id.layout_no_device, "field 'layoutNoDevice'", LinearLayout.class);
        target.layoutHasDevice = Utils.findRequiredViewAsType(source, R.id.layout_has_device, "field 'layoutHasDevice'", LinearLayout.class);
        target.textTotalHandCount = Utils.findRequiredViewAsType(source, R.id.text_total_hand_count, "field 'textTotalHandCount'", TextView.class);
        target.textTotalAutoCount = Utils.findRequiredViewAsType(source, R.id.text_total_auto_count, "field 'textTotalAutoCount'", TextView.class);
        target.textLastFeedingCount = Utils.findRequiredViewAsType(source, R.id.text_last_feeding_count, "field 'textLastFeedingCount'", TextView.class);
        target.textLastFeedingTime = Utils.findRequiredViewAsType(source, R.id.text_last_feeding_time, "field 'textLastFeedingTime'", TextView.class);
        target.textNextFeedingCount = Utils.findRequiredViewAsType(source, R.id.text_next_feeding_count, "field 'textNextFeedingCount'", TextView.class);
        target.textNextFeedingTime = Utils.findRequiredViewAsType(source, R.id.text_next_feeding_time, "field 'textNextFeedingTime'", TextView.class);
        target.mLayRefresh = Utils.findRequiredViewAsType(source, R.id.lay_refresh, "field 'mLayRefresh'", SwipeRefreshLayout.class);
        target.test_text = Utils.findRequiredViewAsType(source, R.id.test_text,"field 'test_text'",TextView.class);
        // Clickable views are looked up without a type cast because only setOnClickListener is
        // needed; the description names the handler method in the error raised if the id is
        // missing.
        view2131230866 = Utils.findRequiredView(source, R.id.home_open_drawer, "method 'onViewClicked'");
        // DebouncingOnClickListener drops further clicks from any debouncing listener until its
        // posted re-enable runs on the main thread, so a quick double tap reaches onViewClicked
        // once.
        view2131230866.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // target is the final constructor parameter captured by this listener. Every
                // clickable view calls the same handler, which has only the clicked view to tell
                // them apart.
                target.onViewClicked(clicked);
            }
        });
        view2131230863 = Utils.findRequiredView(source, R.id.home_add_device, "method 'onViewClicked'");
        view2131230863.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view2131231060 = Utils.findRequiredView(source, R.id.text_add_device, "method 'onViewClicked'");
        view2131231060.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view2131231073 = Utils.findRequiredView(source, R.id.text_home_hand, "method 'onViewClicked'");
        view2131231073.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view2131231072 = Utils.findRequiredView(source, R.id.text_home_auto, "method 'onViewClicked'");
        view2131231072.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view2131231077 = Utils.findRequiredView(source, R.id.text_home_video, "method 'onViewClicked'");
        view2131231077.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view2131231075 = Utils.findRequiredView(source, R.id.text_home_record, "method 'onViewClicked'");
        view2131231075.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view2131231074 = Utils.findRequiredView(source, R.id.text_home_info, "method 'onViewClicked'");
        view2131231074.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view2131231076 = Utils.findRequiredView(source, R.id.text_home_set, "method 'onViewClicked'");
        view2131231076.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After these assignments the fragment's view fields are null, so fragment code that runs
        // after unbind and touches them throws NullPointerException.
        target.toolbarTitle = null;
        target.textDeviceStatus = null;
        target.imgPetIcon = null;
        target.textPetName = null;
        target.layoutNoDevice = null;
        target.layoutHasDevice = null;
        target.textTotalHandCount = null;
        target.textTotalAutoCount = null;
        target.textLastFeedingCount = null;
        target.textLastFeedingTime = null;
        target.textNextFeedingCount = null;
        target.textNextFeedingTime = null;
        target.mLayRefresh = null;
        target.test_text = null;

        // Each listener must be detached because the anonymous listener holds the fragment through
        // its captured target; otherwise a view that outlives the fragment would keep the fragment
        // reachable.
        view2131230866.setOnClickListener(null);
        view2131230866 = null;
        view2131230863.setOnClickListener(null);
        view2131230863 = null;
        view2131231060.setOnClickListener(null);
        view2131231060 = null;
        view2131231073.setOnClickListener(null);
        view2131231073 = null;
        view2131231072.setOnClickListener(null);
        view2131231072 = null;
        view2131231077.setOnClickListener(null);
        view2131231077 = null;
        view2131231075.setOnClickListener(null);
        view2131231075 = null;
        view2131231074.setOnClickListener(null);
        view2131231074 = null;
        view2131231076.setOnClickListener(null);
        view2131231076 = null;

        // Clearing the target last is what arms the check at the top of unbind.
        this.target = null;
    }
}
