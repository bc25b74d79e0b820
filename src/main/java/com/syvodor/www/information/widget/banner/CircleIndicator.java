/*
 * Shows one 6dp dot per page of a ViewPager and fills the current page's dot white while the
 * others are grey. setViewPager hooks a page listener and, when the pager already has an adapter,
 * a data observer; both drive the dot drawing. A page change only recolours the dots, while a
 * change in the adapter's data rebuilds them. Until setViewPager is called, no dots are shown.
 */
package com.syvodor.www.information.widget.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page of the pager it is given; the current page's dot is filled white,
 * the others grey.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;
    /**
     * Dot diameter in pixels, also used to space the dots.
     */
    private final int dotSize;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A change in the adapter's data recreates the dots, so their count follows getCount.
            createDots();
        }
    };

    private PagerAdapter observedAdapter;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 6dp converted to pixels, e.g. density 2 gives 12px.
        dotSize = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from any previous pager and adapter, so an old pager can no longer move these
        // dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
            observedAdapter = null;
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        // Only the adapter the pager has at this moment is observed; an adapter set on the pager
        // later is not.
        if (viewPager.getAdapter() != null) {
            observedAdapter = viewPager.getAdapter();
            observedAdapter.registerDataSetObserver(dataObserver);
        }
        createDots();
    }

    private void createDots() {
        removeAllViews();
        // A pager with no adapter gets no dots.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            // Half a dot of margin on each side leaves one dot's width between neighbouring dots.
            params.leftMargin = dotSize / 2;
            params.rightMargin = dotSize / 2;
            addView(dot, params);
        }
        // After a rebuild, this marks the pager's current page so the right dot is filled.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own new oval, so recolouring one dot never changes the others.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackground(circle);
            getChildAt(i).setSelected(i == position);
        }
    }
}
