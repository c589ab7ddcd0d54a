/*
 * Lets one host view widen the touch areas of several children. The group passes an empty
 * rectangle to its superclass and forwards every touch event to each added delegate in insertion
 * order.
 */
package com.vi.minivideo.main.camera.record.clip;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A Multi TouchDelegate, can support 1 to N child touches
 */

public class TouchDelegateGroup extends TouchDelegate {

    /**
     * Shared empty bounds for the superclass. The overridden onTouchEvent never consults them.
     */
    private static final Rect emptyRect = new Rect();

    private final List<TouchDelegate> delegates = new ArrayList<>();

    public TouchDelegateGroup(View host) {
        super(emptyRect, host);
    }

    public void addDelegate(TouchDelegate delegate) {
        delegates.add(delegate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // every delegate gets the event at the original location
        float x = event.getX();
        float y = event.getY();
        boolean handled = false;
        for (TouchDelegate delegate : delegates) {
            // Restores the original coordinates before each call, since a delegate may shift the
            // event into its child's coordinate space.
            event.setLocation(x, y);
            boolean result = delegate.onTouchEvent(event);
            // Once any delegate handles the event, the group reports it handled, and later
            // delegates still receive the event.
            if (result || handled) {
                handled = true;
            }
        }
        return handled;
    }
}
