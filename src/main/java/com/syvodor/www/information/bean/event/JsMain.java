package com.syvodor.www.information.bean.event;

import org.json.JSONObject;

/** A page asks the main screen to show tab tabId, at the web state state with its parameters. */
public class JsMain {
    public final String state;
    /**
     * Stored as given, not copied: later changes to params show through the event.
     */
    public final JSONObject params;
    public final int tabId;

    public JsMain(String state, JSONObject params, int tabId) {
        this.state = state;
        this.params = params;
        this.tabId = tabId;
    }
}
