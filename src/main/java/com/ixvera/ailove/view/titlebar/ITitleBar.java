/*
 * Exposes the back icon, right icon, right text and title views of a title bar.
 */
package com.ixvera.ailove.view.titlebar;

import android.widget.ImageView;
import android.widget.TextView;

public interface ITitleBar {
    ImageView backImageView();

    ImageView rightImageView();

    TextView rightTextView();

    TextView titleView();
}
