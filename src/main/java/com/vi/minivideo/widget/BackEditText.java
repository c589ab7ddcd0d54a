/*
 * An edit text that hands the Back key to a listener before the input method sees it, and sends
 * volume keys on without any pre-input-method handling.
 */
package com.vi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.vi.minivideo.widget.edittext.MentionEditText;

/**
 * 拦截输入法返回键的编辑框
 *
 */
public class BackEditText extends MentionEditText {
    /**
     * Optional; while null, Back falls through to the default handling.
     */
    private BackListener backListener;

    public BackEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed, so the listener fires once per press and the
        // key-up still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                backListener.onBackPressed(this);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Returning false skips super and marks the key unhandled, so volume keys go on to the
            // input method and normal dispatch.
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }

        // Every other key, including Back without a listener or on key up, gets the default
        // handling before the input method.
        return super.onKeyPreIme(keyCode, event);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null turns the Back interception off again.
     */
    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public interface BackListener {
        void onBackPressed(TextView view);
    }
}
