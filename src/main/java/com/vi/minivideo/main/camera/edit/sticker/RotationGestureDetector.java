package com.vi.minivideo.main.camera.edit.sticker;

public class RotationGestureDetector {


    /**
     * Listener that always returns false, so rotation events are never consumed; a subclass
     * overrides onRotation to handle them.
     */
    public static class DefaultRotationGestureListener implements OnRotationGestureListener {
        /**
         * @param rotationDetector the rotation gesture detector.
         * @return true if the event is consumed, else false
         */
        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            return false;
        }
    }


    /**
     * Return true from onRotation to mark the rotation event as consumed.
     */
    public interface OnRotationGestureListener {

        /**
         * @param rotationDetector the rotation gesture detector.
         * @return true if the event is consumed, else false
         */
        boolean onRotation(RotationGestureDetector rotationDetector);
    }

}
