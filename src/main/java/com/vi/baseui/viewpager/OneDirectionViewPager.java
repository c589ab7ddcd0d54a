/*
 * A ViewPager that locks each drag to the first direction it moves in and tells a SlideListener
 * about it. onTouchEvent feeds every event to a gesture detector, resets the lock on down and up,
 * and drops moves once a gesture is judged vertical. The detector's onScroll sets the lock from
 * the first scroll deltas and reports horizontal drags past the paging touch slop. A SlideListener
 * must be set before touches arrive, since the handlers call it on each down and up.
 */
package com.vi.baseui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.yy.mobile.util.log.MLog;

public class OneDirectionViewPager extends ViewPager {


    private int slipDirection = 0;  // 0 初始化， 1 水平方向， 2 垂直方向

    private float lastDownX = 0 ;
    private float lastDownY = 0 ;

    /**
     * Set once a gesture locks vertical; later moves of that gesture then return false and never
     * reach ViewPager's paging.
     */
    private boolean verticalScrolling = false;

    private boolean swipeEnabled = true;

    /**
     * The paging touch slop, the distance a horizontal drag must pass before
     * onVisiableChange(false) is sent.
     */
    private int touchSlop;

    private GestureDetectorCompat gestureDetector;

    public OneDirectionViewPager(Context context) {
        this(context,null);
    }


    public OneDirectionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }


    private void initGestures(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                MLog.info("OneDirectionViewPager","wywy  mSlipDirectioin=" + slipDirection + (e1 == null ? "e1 null" : "e1 action =" +e1.getAction()+" x="+ e1.getX()+" y=" +e1.getY())  + " e2 action=" + e2.getAction() +" x=" + e2.getX() + " y="+e2.getY() + " distanceX=" +distanceX +" distanceY="+distanceY);
                // Only the first scroll of a gesture picks the lock; for example, distanceX 12 and
                // distanceY -5 locks horizontal and sends allowVerticalSlide(false, 12), while
                // equal sizes lock vertical.
                if(slipDirection == 0) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        slipDirection = 1;
                        slideListener.allowVerticalSlide(false, distanceX);
                    } else {
                        verticalScrolling = true;
                        slipDirection = 2;
                    }
                }


                // Measured from the stored down point rather than e1; for example, a down at x 300
                // and a move to x 250 gives movedX 50, which passes when 50 exceeds the slop and
                // is larger than movedY.
                float movedX = lastDownX - e2.getX();
                float movedY = lastDownY - e2.getY();
                // Fires on every qualifying scroll of a horizontal gesture, not once per gesture.
                if (Math.abs(movedX) > Math.abs(movedY) && Math.abs(movedX) > touchSlop && slipDirection != 2){
                    slideListener.onVisiableChange(false);
                }


                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returning false lets children receive every event.
        if(!swipeEnabled) return swipeEnabled;
        // A child may take the down, so the gesture's start is kept here too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownX = ev.getX();
            lastDownY = ev.getY();
        }
        // Exceptions from ViewPager's interception are logged, and the event is then treated as
        // not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            MLog.error("OneDirectionViewPager","onInterceptTouchEvent error",e);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!swipeEnabled) return swipeEnabled;
        // The detector sees the event before the switch, so a down reaches it before the lock is
        // cleared; a down does not trigger onScroll.
        gestureDetector.onTouchEvent(ev);
        MLog.info("OneDirectionViewPager","wywy  mSlipDirectioin ev action =" + ev.getAction());
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                MLog.info("OneDirectionViewPager","wywy  mSlipDirectioin ACTION_DOWN");
                slipDirection = 0;
                lastDownX = ev.getX();
                lastDownY = ev.getY();
                MLog.info("OneDirectionViewPager","wywy  mSlipDirectioin ACTION_DOWN mlastDownX=" + lastDownX +" mlastDownY=" + lastDownY);
                // Each new gesture lets vertical sliding resume until a horizontal lock withdraws
                // it.
                slideListener.allowVerticalSlide(true, 0);
                verticalScrolling = false;
                break;
            case MotionEvent.ACTION_UP:
                slipDirection = 0;
                slideListener.allowVerticalSlide(true, 0);
                verticalScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning false here stops ViewPager from paging during a vertical gesture.
                if(verticalScrolling) return false;
                break;
        }
        // Only pointer actions at index 0 are consumed; those at other indexes reach ViewPager,
        // which moves its active pointer by them.
        if (ev.getAction() == MotionEvent.ACTION_POINTER_DOWN || ev.getAction() ==  MotionEvent.ACTION_POINTER_UP) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    SlideListener slideListener;
    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public interface SlideListener{
        void allowVerticalSlide(boolean allow, float distance);

        void onVisiableChange(boolean visiable);
    }

    public void setSwipeEnabled(boolean swipeEnabled){
        this.swipeEnabled = swipeEnabled;
    }

}
