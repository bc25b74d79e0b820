package com.syvodor.www.information.bean;

import java.util.List;

public class ImageObj {

    /**
     * Image has no import, so it resolves to a class in this package.
     */
    public List<Image> data;
}
