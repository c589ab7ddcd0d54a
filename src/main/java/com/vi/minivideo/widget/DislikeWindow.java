/*
 * A popup window holding a content view, an anchor view and a callback interface for a dislike
 * click.
 */
package com.vi.minivideo.widget;

import android.view.View;
import android.widget.PopupWindow;

public class DislikeWindow extends PopupWindow {

    View contentView;
    View anchorView;


    public interface OnDislikeListener {
        public void onClickDislike();
    }
}
