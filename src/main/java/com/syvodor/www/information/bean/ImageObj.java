package com.syvodor.www.information.bean;

import java.util.List;

public class ImageObj {

    /**
     * The pictures of a picture set.
     */
    public List<Image> data;
}
