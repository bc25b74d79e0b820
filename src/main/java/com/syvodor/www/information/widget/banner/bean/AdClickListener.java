/*
 * Callback that receives a clicked banner item with its position.
 */
package com.syvodor.www.information.widget.banner.bean;

public interface AdClickListener {

    void onItemClick(int position, AdBannerItem bannerItem);
}
