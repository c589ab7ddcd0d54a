/*
 * Holds only a callback interface that receives the x and y of a focus touch.
 */
package com.vi.minivideo.main.camera.record.touch;

public class TouchEventDeal {
    /**
     * 触摸聚焦
     */
    public interface RecordFocusTouchListener {
        void onFocusTouch(float x, float y);
    }

}
