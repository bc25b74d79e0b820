/*
 * Holds one ad entry with its schedule, state, advertiser, position and template data, and exposes
 * it through the feed SDK's NativeResponse interface, so code typed on that interface can hold it.
 * The callback and tracking overrides, such as onClickAd, recordImpression and both handleClick
 * methods, have empty bodies, so clicks and impressions are not reported through this object. The
 * class's own getters return the stored fields unchanged. The fields have no setters: url, title
 * and productCode are public and can be written directly, while the rest are filled only by
 * reflection or from inside the class.
 */
package com.syvodor.www.information.bean;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mobad.feeds.NativeResponse;

import java.util.List;
import java.util.Map;

/**
 * Implements the Baidu feed NativeResponse interface. Of the NativeResponse getters, only getTitle reads a field.
 * The others return null, 0 or false, so callers must handle those values.
 */
public class AdIndependentList implements NativeResponse{
    private int templateType;
    private String adDesc;
    /**
     * starttime and endtime are longs with no unit fixed here; getStarttime and getEndtime return
     * them as stored.
     */
    private long starttime;
    private long endtime;
    public String url;
    public String title;
    public String productCode;
    private String state;
    private String brandName;
    private String advertiserId;
    private String advertiserName;
    /**
     * Ad position entries, null until filled, because nothing in this class creates the list.
     */
    private List<AdSwitch>  adPositionList;
    private String id;
    /**
     * getTemplateContent returns this same map reference, so changes a caller makes to it are seen
     * by every later reader.
     */
    private Map<String, String> templateContent;

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // title is public, so any direct write to the field changes what getTitle reports.
        return title;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public int getMainPicWidth() {
        return 0;
    }

    @Override
    public int getMainPicHeight() {
        return 0;
    }

    @Override
    public String getBrandName() {
        // This returns null even when brandName is set; getAdBrandName below returns the stored
        // value.
        return null;
    }

    @Override
    public String getAdLogoUrl() {
        return null;
    }

    @Override
    public String getBaiduLogoUrl() {
        return null;
    }

    @Override
    public boolean isDownloadApp() {
        return false;
    }

    @Override
    public boolean isAdAvailable(Context context) {
        // Returns false for any context, so a caller that checks availability before showing the
        // ad treats this object as unavailable.
        return false;
    }

    @Override
    public long getAppSize() {
        return 0;
    }

    @Override
    public String getAppPackage() {
        return null;
    }

    @Override
    public List<String> getMultiPicUrls() {
        return null;
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onError(Context context, int what, int extra) {

    }

    @Override
    public void onComplete(Context context) {

    }

    @Override
    public void onClose(Context context, int currentPosition) {

    }

    @Override
    public void onClickAd(Context context) {

    }

    @Override
    public void onFullScreen(Context context, int currentPosition) {

    }

    @Override
    public void recordImpression(View view) {

    }

    @Override
    public void handleClick(View view) {

    }

    @Override
    public void handleClick(View view, int position) {

    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    /**
     * Returns null, and a switch on a null enum throws NullPointerException, so callers must check
     * for null first.
     */
    @Override
    public MaterialType getMaterialType() {
        return null;
    }

    @Override
    public String getHtmlSnippet() {
        return null;
    }

    @Override
    public WebView getWebView() {
        return null;
    }


    public int getTemplateType() {
        return this.templateType;
    }

    /**
     * Returns the stored adDesc, whereas getDesc from the interface returns null in every case.
     */
    public String getAdDesc() {
        return this.adDesc;
    }

    public long getStarttime() {
        return this.starttime;
    }

    public long getEndtime() {
        return this.endtime;
    }

    public String getUrl() {
        return this.url;
    }

    public String getState() {
        return this.state;
    }

    public String getProductCode() {
        return productCode;
    }

    public Map<String, String> getTemplateContent() {
        return templateContent;
    }

    public String getAdBrandName() {
        return brandName;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public List<AdSwitch> getAdPositionList() {
        return adPositionList;
    }

}
