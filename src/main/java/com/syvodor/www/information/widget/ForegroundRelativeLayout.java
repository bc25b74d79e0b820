package com.syvodor.www.information.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout used as a tappable row or tile. Its pressed feedback is the view foreground
 * (android:foreground in the layout, e.g. ?attr/selectableItemBackground), which every View draws
 * from API 23.
 */
public class ForegroundRelativeLayout extends RelativeLayout {

    public ForegroundRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Used when the layout is inflated; the superclass reads the attributes, android:foreground
     * included.
     */
    public ForegroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
