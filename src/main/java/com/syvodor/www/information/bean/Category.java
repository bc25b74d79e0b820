package com.syvodor.www.information.bean;

/**
 * A news category (one home tab): its code for the news list, its name, an optional web link
 * (href) that makes the tab a web page, and whether its feed carries ads.
 */
public class Category {

    /**
     * cateId is the only field this class lets callers change after creation.
     */
    private int cateId;
    private String code;
    private String name;
    private String href;
    private boolean showAdvert;
    private boolean selected;

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getHref() {
        return href;
    }

    public boolean isShowAdvert() {
        return showAdvert;
    }

    public boolean isSelected() {
        return selected;
    }
}
