/*
 * initData reads the url list and the start position from the intent, after initViews has found
 * the views, then fills the pager through ImageBrowserAdapter. The indicator follows the pager's
 * page-change listener and is also set once directly for the start page. Saving loads the current
 * page's image again through ImageLoader, writes its bitmap with BitmapUtils and shows a toast
 * with the result.
 */
package com.lormedex.calridex.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoadListener;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.utils.BitmapUtils;
import com.lormedex.calridex.R;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Full-screen pager over a list of image urls ("image_url"), opened at "init_show_position".
 * The save action shows unless EXTRA_OPTION_ENABLED is false.
 */
public class ImageBrowserActivity extends BaseMFragmentActivity {
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_POSITION = "init_show_position";
    public static final String EXTRA_OPTION_ENABLED = "option_enabled";
    /**
     * The same key as EXTRA_OPTION_ENABLED under a second name.
     */
    public static final String EXTRA_FLAG = EXTRA_OPTION_ENABLED;

    private ViewPager pager;
    private TextView indicator;
    private TextView saveButton;
    /**
     * Filled once from the intent. The same list object goes to the adapter and to the save
     * handler.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * The url list travels as a Serializable ArrayList, which initData casts back.
     */
    public static void start(Activity activity, ArrayList<String> urls, int position, boolean optionEnabled) {
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        intent.putExtra(EXTRA_IMAGE_URL, urls);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_OPTION_ENABLED, optionEnabled);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_browser;
    }

    @Override
    public void initViews() {
        pager = findViewById(R.id.imagebrowser_pager);
        indicator = findViewById(R.id.imagebrowser_indicator);
        saveButton = findViewById(R.id.imagebrowser_save);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra leaves the list empty instead of failing.
        List<String> urls = (List<String>) intent.getSerializableExtra(EXTRA_IMAGE_URL);
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        // Clamps the start page into range: with 5 urls, 7 becomes 4 and -2 becomes 0. With no
        // urls, min gives -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(intent.getIntExtra(EXTRA_POSITION, 0), imageUrls.size() - 1));
        saveButton.setVisibility(intent.getBooleanExtra(EXTRA_OPTION_ENABLED, true) ? View.VISIBLE : View.GONE);
        // The url is looked up at click time from the current page, so it follows swipes.
        saveButton.setOnClickListener(v -> saveImage(imageUrls.get(pager.getCurrentItem())));
        pager.setAdapter(new ImageBrowserAdapter(this, imageUrls, getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(position, false);
        // Needed for page 0: moving to the page that is already current fires no onPageSelected.
        showIndicator(position);
    }

    /**
     * The arguments are read from the intent in initData instead.
     */
    @Override
    protected void parseArguments(Bundle bundle) {
    }

    private void showIndicator(int position) {
        // Shows a 1-based count: page index 2 of 5 reads "3/5". An empty list shows nothing.
        indicator.setText(imageUrls.isEmpty() ? "" : (position + 1) + "/" + imageUrls.size());
    }

    private void saveImage(String url) {
        ImageLoader.getInstance().loadDrawable(this, url, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                // A drawable that is not a BitmapDrawable is reported as a failure, and nothing is
                // saved.
                boolean saved = drawable instanceof BitmapDrawable
                        && BitmapUtils.saveBitmap(ImageBrowserActivity.this, ((BitmapDrawable) drawable).getBitmap());
                ToastUtils.showToast(saved ? R.string.commutity_image_save_success : R.string.commutity_image_save_fail);
            }
        });
    }
}
