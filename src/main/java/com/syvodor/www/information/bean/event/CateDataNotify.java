package com.syvodor.www.information.bean.event;

/**
 * Posted when the home tab's selected category changes; index is the tab's position.
 */
public class CateDataNotify {

    /**
     * Tab position, fixed when the event is created.
     */
    private final int index;

    public CateDataNotify(int index) {
        this.index = index;
    }
}
