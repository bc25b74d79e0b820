package com.syvodor.www.information.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * The main screen's bottom tab bar, which a page can hide (full-screen editing) and show again.
 */
public class BottomBar extends TabLayout {

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE, not INVISIBLE, so the bar frees its space in the layout.
        setVisibility(View.GONE);
    }
}
