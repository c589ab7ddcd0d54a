// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): ImmersionBar, a builder for an activity's
// status and navigation bars (colour, dark font, hidden bars, fitsSystemWindows, keyboard
// listener) that init() applies to the window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public class ImmersionBar {
    private final Activity activity;
    private final Window window;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean statusBarColorSet;
    private boolean darkFont;
    private float darkFontAlpha;
    private boolean fits;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private boolean transparentNavigation;
    private OnKeyboardListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        statusBarColor = ContextCompat.getColor(activity, statusBarColorRes);
        statusBarColorSet = true;
        return this;
    }

    public ImmersionBar statusBarColorInt(int statusBarColorInt) {
        statusBarColor = statusBarColorInt;
        statusBarColorSet = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** Where dark icons are not supported, the bar is darkened by this alpha. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkFontAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fitsSystemWindows) {
        fits = fitsSystemWindows;
        return this;
    }

    /** A Flyme-only setting, nothing on this host. */
    public ImmersionBar flymeOSStatusBarFontColor(int flymeFontColorRes) {
        return this;
    }

    /** The window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        if (enable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        statusBarColorSet = true;
        return this;
    }

    public ImmersionBar transparentBar() {
        transparentNavigation = true;
        return transparentStatusBar();
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!fits) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR || barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR || barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (statusBarColorSet || darkFontAlpha > 0) {
            int color = statusBarColor;
            if (darkFont && darkFontAlpha > 0) {
                color = ColorUtils.blendARGB(color, Color.BLACK, darkFontAlpha);
            }
            window.setStatusBarColor(color);
        }
        if (transparentNavigation) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        ViewGroup content = window.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
        if (keyboardListener != null && layoutListener == null) {
            final View decor = window.getDecorView();
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private int lastHeight = -1;

                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    decor.getWindowVisibleDisplayFrame(visible);
                    int keyboardHeight = Math.max(0, decor.getHeight() - visible.bottom);
                    if (keyboardHeight != lastHeight) {
                        lastHeight = keyboardHeight;
                        keyboardListener.onKeyboardChange(keyboardHeight > decor.getHeight() / 5, keyboardHeight);
                    }
                }
            };
            decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /** Drops the keyboard listener. */
    public void destroy() {
        if (layoutListener != null) {
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
