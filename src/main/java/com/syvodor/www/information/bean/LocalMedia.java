package com.syvodor.www.information.bean;

/**
 * One picture found in the device's media store.
 */
public class LocalMedia {
    /**
     * Set once in the constructor; no setter changes it later.
     */
    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
