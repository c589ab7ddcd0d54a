/*
 * Shows a status panel with an icon and a message inflated from a layout. An icon marked as
 * animated is cast to AnimationDrawable, started by showMessage and stopped by hide. showMessage
 * can schedule hide after a delay, while show keeps the panel up until hide is called.
 */
package com.ixvera.ailove.view.statuslayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.ScreenUtils;

public class BiCommStatusLayout extends RelativeLayout {

    /**
     * When true, showMessage starts iconAnimation if it is not already running.
     */
    private boolean isAnimIcon = false;
    private ImageView iconView;
    private TextView msgView;
    /**
     * Stays null until an animated icon is set, and then showMessage starts no animation.
     */
    private AnimationDrawable iconAnimation;

    public BiCommStatusLayout(Context context) {
        this(context, null);
    }

    public BiCommStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this makes the layout's views children of this panel, so the lookups
        // below find them.
        inflate(context, R.layout.bi_comm_status_layout, this);

        iconView = findViewById(R.id.status_icon);
        msgView = findViewById(R.id.status_msg);

    }

    public void hide() {
        if (iconAnimation != null && iconAnimation.isRunning()) {
            iconAnimation.stop();
        }
        setVisibility(GONE);
    }

    public void setIcon(int resId, boolean isAnimation) {
        // When isAnimation is true the resource must yield an AnimationDrawable, or the cast
        // throws ClassCastException. A static icon leaves any earlier iconAnimation in place.
        iconView.setImageResource(resId);
        isAnimIcon = isAnimation;
        if (isAnimIcon) {
            iconAnimation = (AnimationDrawable) iconView.getDrawable();
        }
    }

    public void setIsAnimIcon(boolean isAnim) {
        isAnimIcon = isAnim;
        // The cast runs whatever isAnim is, so the current icon must be an AnimationDrawable.
        iconAnimation = (AnimationDrawable) iconView.getDrawable();
    }

    public void setMsg(String msg) {
        msgView.setText(msg);
        // Null or empty text keeps the previous size, gravity and padding.
        if (!TextUtils.isEmpty(msg)) {
            // Multi-line text is centred at 13 sp with no padding. A single line uses 15 sp, is
            // centred horizontally and is pushed down 12 dp.
            if (msg.contains("\n")) {
                msgView.setTextSize(13);
                msgView.setGravity(Gravity.CENTER);
                msgView.setPadding(0, 0, 0, 0);
            } else {
                msgView.setTextSize(15);
                msgView.setGravity(Gravity.CENTER_HORIZONTAL);
                msgView.setPadding(0, ScreenUtils.dip2px(getContext(), 12), 0, 0);
            }
        }
    }

    public void setTouchable(boolean touchable) {
        // A clickable panel consumes taps, so views beneath it do not receive them while it is
        // shown.
        setClickable(touchable);
    }


    public void show(String msg) {
        // -1 means the panel is never hidden automatically.
        showMessage(msg, -1);
    }

    public void showMessage(final String message, int displayInMillis) {
        if (isAnimIcon && (iconAnimation != null && !iconAnimation.isRunning())) {
            iconAnimation.start();
        }

        setMsg(message);
        setVisibility(VISIBLE);
        // Example: 2000 hides the panel two seconds later; zero or a negative value leaves it
        // showing.
        if (displayInMillis > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, displayInMillis);
        }
    }


    /**
     * Shows a static icon, so showMessage will not start an animation.
     */
    public void setStatusIcon(int resId) {
        setIcon(resId, false);
    }

}
