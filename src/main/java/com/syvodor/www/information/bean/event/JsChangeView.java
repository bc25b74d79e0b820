package com.syvodor.www.information.bean.event;

/**
 * A page changed its view: from the state fromName to toName, titled title, on the screen named
 * parentName; or, with no names, only sets the title of the current web screen.
 */
public class JsChangeView {
    public String toName;
    public String title;
    public String fromName;
    public boolean showShare;
    public String parentName;

    /**
     * Leaves showShare false and parentName null; set those fields after construction if needed.
     */
    public JsChangeView(String toName, String title, String fromName) {
        this.toName = toName;
        this.title = title;
        this.fromName = fromName;
    }
}
