/*
 * Loads banner images with Picasso, picking the request by the item's runtime type: string URL,
 * File or resource id.
 */
package com.syvodor.www.information.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class BannerViewCreator implements ImageLoader {

    /**
     * Ignores the context and returns a new, stateless instance.
     */
    public BannerViewCreator create(Context context){
        return new BannerViewCreator();
    }

    @Override
    public void load(Context context, ImageView bannerView, Object item, int defaultImage) {
        if(item != null){
            Picasso picasso = Picasso.with(context);
            RequestCreator creator;
            // Empty strings, like unsupported types, fall through to the fixed fallback request.
            if(item != null && item instanceof String && ((String) item).length() > 0){
                creator = picasso.load(((String) item));
            } else if(item != null && item instanceof File){
                creator = picasso.load(((File) item));
            } else if(item != null && item instanceof Integer){
                creator = picasso.load(((Integer) item).intValue());
            } else {
                creator = picasso.load("www.google.com");
            }
            // defaultImage shows while loading and on failure; the context tag groups these
            // requests for pausing or cancelling.
            creator.fit()
                   .placeholder(defaultImage)
                   .error(defaultImage)
                   .tag(context)
                   .into(bannerView);
        }
    }
}
