/*
 * Shows a swipeable gallery of images that arrive in the launching Intent as a JSON string,
 * opening at a given index and showing a "current / total" counter. initData reads the "imageStr"
 * and "index" extras and passes them to showImages. showImages parses the JSON with the
 * application's shared Gson into the images list, then installs a pager adapter that builds one
 * ImageFragment per Image. The adapter and the page listener both read images, so showImages must
 * run before the pager asks for pages or reports a selection. The toolbar is made transparent and
 * drawn over a translucent status bar.
 */
package com.syvodor.www.information.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.bean.Image;
import com.syvodor.www.information.ui.home.fragment.ImageFragment;
import com.syvodor.www.information.util.StatusBarUtil;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

public class ImageLoopActivity extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.num)
    TextView num;
    private List<Image> images;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_loop;
    }

    @Override
    public void initStatusBar() {
        toolbar.setBackgroundResource(android.R.color.transparent);
        StatusBarUtil.setTranslucentStatus(this);
        // The status bar is made translucent on the line above, so the toolbar's parent is handed
        // to StatusBarUtil to allow for the status-bar height.
        StatusBarUtil.addStatusBarHeight(this, (View) toolbar.getParent());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        if (getSupportActionBar() != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back_white);
            toolbar.setBackgroundResource(android.R.color.transparent);
        }
        setToolbarSplitVisibility(View.GONE);

        // The Intent must carry extras with "imageStr" holding a JSON array of Image; a missing
        // "index" falls back to the first page.
        showImages(getIntent().getExtras().getString("imageStr"), getIntent().getExtras().getInt("index", 0));

    }

    @Override
    protected void initEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: selecting position 2 of 5 images shows "3 / 5".
                num.setText((position + 1) + " / " + images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void showImages(String imageStr, int index) {

        // The anonymous TypeToken subclass keeps the generic List<Image> type, which erasure would
        // otherwise lose, so Gson builds Image objects instead of generic maps.
        Type type = new TypeToken<List<Image>>() {
        }.getType();
        images = FLHApplication.getInstance().getApiClient().getGson().fromJson(imageStr, type);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // The counter is set here as well because the page listener may not fire for the starting
        // page; for example, index 0 gives "1 / n" with no selection change.
        num.setText((index + 1) + " / " + images.size());

    }

    /**
     * Builds a full-size FrameLayout that centres a full-width, height-wrapping ImageView and
     * loads the URL into it with Picasso.
     */
    private FrameLayout createImageView(String url) {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setMaxWidth(android.R.attr.width);
        imageView.setMaxHeight(84215485);
        frameLayout.addView(imageView);
        Picasso.with(imageView.getContext())
                .load(url)
                .into(imageView);
        return frameLayout;
    }


    /**
     * FragmentStatePagerAdapter can discard off-screen fragments and keep only their saved state.
     * getCount reads images on every call, so the list must be non-null once the adapter is
     * attached.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFragment.newInstance(images.get(position));
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }
}
