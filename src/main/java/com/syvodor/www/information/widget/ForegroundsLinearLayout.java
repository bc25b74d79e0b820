package com.syvodor.www.information.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout used as a tappable row; its touch feedback is the android:foreground drawable
 * set in the layout, which the framework draws over the children.
 */
public class ForegroundsLinearLayout extends LinearLayout {
    public ForegroundsLinearLayout(Context context) {
        super(context);
    }

    /**
     * Inflation from a layout calls this constructor; without it the XML tag cannot be inflated.
     */
    public ForegroundsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
