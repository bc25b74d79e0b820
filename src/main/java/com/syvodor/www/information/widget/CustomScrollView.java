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
    /**
     * Receives only the events that reach it after super.onInterceptTouchEvent returns true,
     * because of the short-circuit below.
     */
    private GestureDetector gestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context, new HorizontalScrollListener());
        setFadingEdgeLength(0);
    }

    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
    {
        // Intercepts only when ScrollView would intercept and the gesture is mainly vertical, so
        // horizontal moves stay with the children.
        return super.onInterceptTouchEvent(paramMotionEvent) && this.gestureDetector.onTouchEvent(paramMotionEvent);
    }

    class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener
    {
        public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
        {
            // A move of 3px horizontally and 10px vertically returns true.
            return Math.abs(paramFloat2) > Math.abs(paramFloat1);//Y轴变化大于X轴
        }
    }
}
