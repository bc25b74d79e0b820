package com.syvodor.www.information.bean.event;

/**
 * Asks the home tab to jump to the category tab at index.
 */
public class CateChange {

    /**
     * Tab position, fixed when the event is created.
     */
    private final int index;

    public CateChange(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
