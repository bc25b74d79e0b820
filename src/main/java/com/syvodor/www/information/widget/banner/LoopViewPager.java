package com.syvodor.www.information.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that turns to the next page every interval (and back to the first after the
 * last) while looping is on. A touch holds the loop until the finger is lifted.
 */
public class LoopViewPager extends ViewPager {

    /**
     * Milliseconds; the default turns the page every 3 seconds.
     */
    private int interval = 3000;
    private boolean looperPic;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 4 pages, page 3 goes to 0, scrolling back smoothly.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Re-posts itself even with fewer than two pages, so the loop picks up pages added
            // later.
            postDelayed(this, interval);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Time between two page turns, in milliseconds; restarts a running loop with it. */
    public void setInterval(int interval) {
        this.interval = interval;
        if (looperPic) {
            startLoop();
        }
    }

    /** Switches the automatic page turning on or off. */
    public void setLooperPic(boolean looperPic) {
        this.looperPic = looperPic;
        if (looperPic) {
            startLoop();
        } else {
            stopLoop();
        }
    }

    public void startLoop() {
        // Removing first keeps at most one page turn pending.
        removeCallbacks(nextPage);
        if (looperPic) {
            postDelayed(nextPage, interval);
        }
    }

    public void stopLoop() {
        removeCallbacks(nextPage);
    }

    /** Tells the pager its adapter's list changed (items swapped or cleared) and goes to page 0. */
    public void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
            // After the notify, so page 0 is set against the new count; not animated.
            setCurrentItem(0, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Checked before the children see the touch; lifting the finger waits a full interval
        // again.
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped so no page turn stays queued after detaching.
        stopLoop();
        super.onDetachedFromWindow();
    }
}
