/*
 * Preview overlay for a long press that inflates its own content and closes through a manager
 * handed in by setPreviewManager. Tapping anywhere on the layout or pressing Back calls that
 * manager's dismiss. Until a manager is set, taps do nothing and Back falls through to normal
 * handling.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.LongPressPreviewManager;

/**
 * 长按的预览页面
 */

public class LongPressPreviewLayout extends RelativeLayout implements View.OnClickListener {
    private LongPressPreviewManager previewManager;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Back is consumed only when a manager exists; otherwise the event continues to the
        // default dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previewManager != null) {
                previewManager.dismiss();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (previewManager != null) {
            previewManager.dismiss();
        }
    }

    public LongPressPreviewLayout(Context context) {
        this(context, null);
    }

    public LongPressPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.long_press_preview_layout, this);
        setOnClickListener(this);
    }

    public void setPreviewManager(LongPressPreviewManager p) {
        previewManager = p;
    }

}
