/*
 * Builds one ViewPager page per AdBannerItem: each page is an inflated layout whose rounded image
 * is filled by the ImageLoader and, when the item has a listener, made clickable. The pager calls
 * getCount for the page total, instantiateItem to build and attach a page, isViewFromObject to
 * match the returned key to its view, and destroyItem to detach that view again.
 */
package com.syvodor.www.information.ui.user.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvodor.www.information.R;
import com.syvodor.www.information.widget.banner.loader.ImageLoader;
import com.syvodor.www.information.widget.banner.bean.AdBannerItem;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One pager page per AdBannerItem. The ImageLoader is what loads
 * each picture, so it must be set before any page is created.
 */
public class AdAdapter extends PagerAdapter{
    private List<AdBannerItem> ads = new ArrayList<>();
    private Context context;
    private ImageLoader imageLoader;
    public AdAdapter(List<AdBannerItem> data, Context context,ImageLoader imageLoader) {
        // The list reference is stored as passed, so later changes the caller makes to that list
        // change what getCount reports.
        this.ads = data;
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setData(List<AdBannerItem> ads) {
        // Only the reference is swapped and nothing here tells the pager, so the caller must
        // notify it before the new count shows.
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page's root view itself as the key, so identity is the
        // match.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_item_user_center_ad, container,false);
        final RoundedImageView image = (RoundedImageView) rootView.findViewById(R.id.image);
        // The early return also skips addView, so such a page is never attached to the container.
        if (ads.size() == 0 ) return rootView; // 防止数组无内容导致访问越界报错
        AdBannerItem item = ads.get(position);
        if (item.listener != null){
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the one captured when this page was built.
                    item.listener.onItemClick(position,item);
                }
            });
        }

        imageLoader.load(context,image,item.data,item.defaultImage);
        container.addView(rootView);
        return rootView;
    }

    /**
     * Replaces the ImageLoader. Pages already built keep the picture they loaded, and only pages
     * built afterwards use the new loader.
     */
    public void setOnItemClickListener(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

}
