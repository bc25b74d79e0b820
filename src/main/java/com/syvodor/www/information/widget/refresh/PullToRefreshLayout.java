package com.syvodor.www.information.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The app's pull-to-refresh frame: ultra-ptr's classic frame (default header) plus an area, set by
 * the screen, inside which a gesture that starts there never pulls the content down (the banner
 * carousel, which is swiped sideways).
 */
public class PullToRefreshLayout extends PtrClassicFrameLayout {

    /** Says whether a touch at (x, y) in this layout's coordinates falls in the no-pull area. */
    public interface HorizontalMoveArea {
        boolean isHorizontalMoveArea(float x, float y);
    }

    private HorizontalMoveArea horizontalMoveArea;
    private boolean inMoveArea;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHorizontalMoveArea(HorizontalMoveArea horizontalMoveArea) {
        this.horizontalMoveArea = horizontalMoveArea;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The choice is made once per gesture, at ACTION_DOWN, and held for its later moves. A
        // sideways swipe that drifts out of the area still never pulls.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // With no area set, every gesture may pull.
            inMoveArea = horizontalMoveArea != null && horizontalMoveArea.isHorizontalMoveArea(e.getX(), e.getY());
        }
        // A gesture that began in the area goes straight to the children, bypassing the pull.
        if (inMoveArea) {
            return dispatchTouchEventSupper(e);
        }
        return super.dispatchTouchEvent(e);
    }
}
