package com.bi.musicstore.music.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text whose end drawable (the "smart icon", a clear button) shows while it holds text;
 * a tap on it goes to the smart-icon listener.
 */
public class EasyClearEditText extends AppCompatEditText {

    public interface OnSmartIconClickListener {
        void onSmartIconClick(EasyClearEditText view);
    }

    private OnSmartIconClickListener smartIconClickListener;
    private Drawable smartIcon;

    public EasyClearEditText(Context context) {
        this(context, null);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EasyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        smartIcon = getCompoundDrawablesRelative()[2];
        updateSmartIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSmartIcon();
            }
        });
    }

    /** The listener that clears the text. */
    public static OnSmartIconClickListener getDefaultSmartIconClickListener() {
        return view -> view.setText("");
    }

    public void setSmartIconClickListener(OnSmartIconClickListener listener) {
        smartIconClickListener = listener;
    }

    private void updateSmartIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable icon = getText() != null && getText().length() > 0 ? smartIcon : null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], icon, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawablesRelative()[2];
        if (icon != null && smartIconClickListener != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - icon.getIntrinsicWidth()) {
            smartIconClickListener.onSmartIconClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
