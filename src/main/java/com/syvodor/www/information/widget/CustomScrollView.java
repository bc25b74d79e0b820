/*
 * A ScrollView that takes over a touch stream only when its own intercept check and a gesture
 * detector both agree the drag is more vertical than horizontal, so horizontal swipes stay with
 * the child views; fading edges are switched off.
 */
package com.syvodor.www.information.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 说明：只在竖直方向滑动时拦截触摸事件，水平滑动交给子View处理
 */

public class CustomScrollView extends ScrollView{
    private GestureDetector gestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context, new VerticalScrollListener());
        setFadingEdgeLength(0);
    }

    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Because of the short-circuit, the gesture detector sees an event only after the
        // ScrollView itself has chosen to intercept it.
        return super.onInterceptTouchEvent(event) && this.gestureDetector.onTouchEvent(event);
    }

    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener
    {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // For example, dx = 3 and dy = 10 gives true, while dx = 10 and dy = 10 gives false.
            return Math.abs(distanceY) > Math.abs(distanceX);//Y轴变化大于X轴
        }
    }
}
