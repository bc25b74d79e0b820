/*
 * Contract for loading a banner item into an ImageView, with defaultImage as the fallback
 * resource.
 */
package com.syvodor.www.information.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图图片加载接口
 */

public interface ImageLoader {

    void load(Context context, ImageView bannerView, Object item, int defaultImage);
}
