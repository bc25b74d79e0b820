package com.syvodor.www.information.widget.banner.bean;

/**
 * linkUrl defaults to "" rather than null. defaultImage defaults to 0 and listener to null unless the
 * four-argument constructor is used.
 */
public class AdBannerItem {

    public String linkUrl = "";
    public Object data;
    public int defaultImage;

    public AdClickListener listener;

    public AdBannerItem(Object data){
        this.data = data;
    }

    public AdBannerItem(String linkUrl, Object data){
        this.linkUrl = linkUrl;
        this.data = data;
    }

    public AdBannerItem(String linkUrl, Object data, int defaultImage, AdClickListener listener){
        this.linkUrl = linkUrl;
        this.data = data;
        this.defaultImage = defaultImage;
        this.listener = listener;
    }
}
