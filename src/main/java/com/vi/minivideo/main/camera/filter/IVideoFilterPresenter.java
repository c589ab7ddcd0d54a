package com.vi.minivideo.main.camera.filter;

import android.view.View;

/**
 * Declares one method for handing a View.OnTouchListener to an implementer.
 */
public interface IVideoFilterPresenter {
    void setVideoFilterOnTouchListener(View.OnTouchListener listener);

}
