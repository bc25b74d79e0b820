/*
 * Shows one picture at full width inside a pager page, with a progress bar until the picture
 * loads. newInstance packs an Image into the arguments under the key Image, and onCreate unpacks
 * it. initData then sizes the ImageView and hands image.src to Picasso, whose callback hides the
 * progress bar on success. onDestroyView cancels any load still running for the view.
 */
package com.syvodor.www.information.ui.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseFragment;
import com.syvodor.www.information.bean.Image;
import com.syvodor.www.information.util.ScreenUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageFragment extends BaseFragment {

    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    private Image image;

    /**
     * Use this instead of the constructor, because onCreate reads the Image only from the
     * arguments bundle.
     */
    public static ImageFragment newInstance(Image image) {
        ImageFragment fragment = new ImageFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("Image", image);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Screen width from ScreenUtils, read once in initData and used as the base for both size
     * limits.
     */
    private int screenWidth;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments image stays null, and initData would then fail when it reads
        // image.src.
        if (null != getArguments()) {
            image = getArguments().getParcelable("Image");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_big_image;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        screenWidth = ScreenUtils.getScreenWidth(getContext());//屏幕的宽度


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width is capped at the screen width and height at five times that, so a screen 1080 wide
        // allows a picture up to 5400 tall. With adjustViewBounds set, the view keeps the
        // picture's aspect ratio within these limits.
        imageView.setMaxWidth(screenWidth);
        imageView.setMaxHeight(screenWidth * 5);

        // Picasso reports success through onSuccess() and failure through onError(); on failure the
        // progress bar stays visible.
        Picasso.with(imageView.getContext()).load(image.src).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressbar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onDestroyView() {
        // A page dropped by the pager while its picture loads must not be called back after its
        // views are unbound.
        Picasso.with(imageView.getContext()).cancelRequest(imageView);
        super.onDestroyView();
    }
}
