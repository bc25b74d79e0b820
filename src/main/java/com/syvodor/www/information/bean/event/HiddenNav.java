package com.syvodor.www.information.bean.event;

/**
 * Posted when the category editor is opened (hidden true): the bottom navigation is hidden.
 */
public class HiddenNav {

    /**
     * Fixed at creation; true is sent when the editor opens.
     */
    private final boolean hidden;

    public HiddenNav(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
