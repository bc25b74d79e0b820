package com.syvodor.www.information.widget.banner.bean;

/**
 * title defaults to "" rather than null. index defaults to 0 and listener to null unless the
 * four-argument constructor is used.
 */
public class AdBannerItem {

    public String title = "";
    public Object data;
    public int index;

    public AdClickListener listener;

    public AdBannerItem(Object data){
        this.data = data;
    }

    public AdBannerItem(String title, Object data){
        this.title = title;
        this.data = data;
    }

    public AdBannerItem(String title, Object data, int index, AdClickListener listener){
        this.title = title;
        this.data = data;
        this.index = index;
        this.listener = listener;
    }
}
