package com.syvodor.www.information.bean.event;

/** A page sets the head of the screen named activityName: whether it shows the share button. */
public class ControlHeadEle {
    private boolean showShare;
    /**
     * Only the screen with this name is meant; showShare applies to that screen's head.
     */
    private String activityName;

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
