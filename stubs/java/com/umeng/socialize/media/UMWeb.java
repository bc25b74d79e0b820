/*
 * Stand-in for Umeng's com.umeng.socialize.media.UMWeb (Umeng social SDK, not on Maven
 * Central): plain stand-in that lets the code run. Holds the web page a share points at.
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
