/*
 * Describes one banner: its name, picture URL, skip URL and two int type codes, plus advertisement
 * and advertiser ids. The first five fields have setters, while the two ids have getters only, so
 * they are filled by reflection or from inside the class.
 */
package com.syvodor.www.information.bean;

public class BannerList {

    private String bannerName;
    private String bannerPictureUrl;
    private String bannerSkipUrl;
    /**
     * bannerType and showType are plain ints with no range check; any value is stored as given.
     */
    private int bannerType;
    private int showType;
    private String advertisementId;
    private String advertiserId;

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getBannerPictureUrl() {
        return bannerPictureUrl;
    }

    public void setBannerPictureUrl(String bannerPictureUrl) {
        this.bannerPictureUrl = bannerPictureUrl;
    }

    public String getBannerSkipUrl() {
        return bannerSkipUrl;
    }

    public void setBannerSkipUrl(String bannerSkipUrl) {
        this.bannerSkipUrl = bannerSkipUrl;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getAdvertisementId() {
        return advertisementId;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }
}
