/*
 * Carries a single tab id, fixed at construction and read back with getTabId.
 */
package com.syvodor.www.information.bean;

public class GoHome {
    
    private int tabId;
    
    public GoHome(int tabId) {
        this.tabId = tabId;
    }

    public int getTabId() {
        return tabId;
    }
}
