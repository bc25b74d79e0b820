package com.syvodor.www.information.bean;

/**
 * One picture of a news item, as listed in the item's listImgs JSON.
 */
public class InformationImage {

    /**
     * The picture's address as given in its listImgs entry.
     */
    private String img;

    public String getImg() {
        return img;
    }
}
