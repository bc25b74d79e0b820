package com.syvodor.www.information.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One album: the pictures of one directory, or all pictures, newest first.
 */
public class LocalMediaFolder {
    private String name;
    private String path;
    /**
     * Starts empty and is never null; getImages() returns this list itself, so changes made
     * through it change the album.
     */
    private List<LocalMedia> images = new ArrayList<>();

    public LocalMediaFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    /**
     * Always the list's current size; nothing is cached.
     */
    public int getCount() {
        return images.size();
    }

    /**
     * The cover picture; null while the album is empty.
     */
    public String getFirstImagePath() {
        return images.isEmpty() ? null : images.get(0).getPath();
    }
}
