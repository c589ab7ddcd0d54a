/*
 * Popup with three tabs (text input, foreground color and background color) that edits the colors
 * of an EditText shown on the host screen. selectTab activates exactly one tab for positions -1, 0
 * and 1, and it shows the color panel only for the two color tabs. In onClick, moving to the input
 * tab dismisses the popup and synthesizes a tap on the EditText, while moving from the input tab
 * to a color tab first injects a back key to close the keyboard. Picked colors are passed,
 * together with the EditText, to an OnColorChangedListener. Keyboard height and visibility are
 * stored here through package-private accessors.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 弹窗修改文字颜色
 */
public class TextFontPopupWindow extends PopupWindow implements View.OnClickListener, ColorPickerView.OnColorSelectedListener  {
    /**
     * Preset palette; the second array is the same list with an extra 0 entry at the front.
     */
    private static final int[] presetColors = {-1, -16777216, -46776, -33474, -8890, -12591486, -11540494, -9654017, -4354817};
    private static final int[] presetColorsWithTransparent = {0, -1, -16777216, -46776, -33474, -8890, -12591486, -11540494, -9654017, -4354817};
    private EditText inputEditText;
    //文本输入颜色设置容器
    private ViewGroup editContainer;
    //文字前景颜色面板
    private ColorPickerView foregroundPicker;
    //文字背景颜色面板
    private ColorPickerView backgroundPicker;
    //文字输入
    private TextView tabInput;
    //文字颜色
    private TextView tabForeground;
    //文字背景颜色
    private TextView tabBackground;
    private ViewGroup panelContainer;
    private Activity activity;
    private OnColorChangedListener colorChangedListener;
    private int defaultTab;
    private int selectedTab;
    private int keyboardHeight;
    private boolean keyboardVisible;

    /**
     * 选择标签
     */
    void selectTab(int position) {
        // The position is stored even when it matches no case below, and in that case no view
        // changes.
        selectedTab = position;
        switch (position) {
            // -1 is the input tab and hides the whole color panel; 0 and 1 show the panel with
            // only the matching picker visible.
            case -1:
                tabInput.setActivated(true);
                tabForeground.setActivated(false);
                tabBackground.setActivated(false);
                setPanelVisibility(View.GONE);
                break;

            case 0:
                tabInput.setActivated(false);
                tabForeground.setActivated(true);
                tabBackground.setActivated(false);
                setPanelVisibility(View.VISIBLE);
                foregroundPicker.setVisibility(View.VISIBLE);
                backgroundPicker.setVisibility(View.GONE);
                break;

            case 1:
                tabInput.setActivated(false);
                tabForeground.setActivated(false);
                tabBackground.setActivated(true);
                setPanelVisibility(View.VISIBLE);
                foregroundPicker.setVisibility(View.GONE);
                backgroundPicker.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void dispatchTap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Both events go straight to onTouchEvent instead of through dispatch, so the view reacts
        // as if tapped at (x, y) in its own coordinates; the up event is stamped 1000 ms after the
        // down event.
        MotionEvent ev = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time + 1000, time + 1000, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(ev);
        view.onTouchEvent(up);
        // Events come from obtain's shared pool, so they are recycled once they have been
        // delivered.
        ev.recycle();
        up.recycle();
    }

    public interface OnColorChangedListener {
        void onForegroundColorChanged(EditText fontContent, int color);
        void onBackgroundColorChanged(EditText editText, int color);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public int getTabHeight() {
        // Converts 45 dp to pixels; for example, density 3.0 gives 135.
        return (int) (45 * activity.getResources().getDisplayMetrics().density);
    }

    public void setPanelHeight(int height) {
        // Changes the existing LayoutParams in place, so panelContainer must already have them (it
        // must be attached to a parent); requestLayout then applies the new height.
        ViewGroup.LayoutParams layoutParams = panelContainer.getLayoutParams();
        layoutParams.height = height;
        panelContainer.requestLayout();
    }

    public void setPanelVisibility(int visibility) {
        panelContainer.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (v == tabInput) {
            // The activated flag doubles as the current-tab check, so clicking the tab that is
            // already shown does nothing.
            if (!tabInput.isActivated()) {
                selectTab(-1);
                // The popup is dismissed first, and the tap is posted 100 ms later on the
                // activity's decor view, so the EditText receives it after the popup is gone; the
                // cursor is then moved to the end of the text.
                dismiss();
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dispatchTap(inputEditText, 0, 0);
                        inputEditText.requestLayout();
                        inputEditText.setSelection(inputEditText.getText().length());

                    }
                }, 100);
            }
        } else if (v == tabForeground) {
            if (!tabForeground.isActivated()) {
                // Coming from the input tab, a back key is injected to close the keyboard.
                // Instrumentation's synchronous key methods cannot run on the main thread, so a
                // short-lived worker thread sends it, and any failure is only printed.
                if (getSelectedTab() == -1) {
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                // The tab switches at once without waiting for the injected key, and clearing
                // focus takes focus off the EditText while a picker is shown.
                selectTab(0);
                inputEditText.clearFocus();
            }
        } else if (v == tabBackground) {
            if (!tabBackground.isActivated()) {
                if (getSelectedTab() == -1) {
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }

                // Same flow as the foreground tab, but it selects the background picker.
                selectTab(1);
                inputEditText.clearFocus();
            }
        }
    }

    @Override
    public void onColorSelected(ColorPickerView view, int color) {
        // Colors are dropped when no listener is set; the identity of the picker decides which
        // callback runs, and the EditText is passed so that the listener can apply the color.
        if (colorChangedListener != null) {
            if (view == foregroundPicker) {
                colorChangedListener.onForegroundColorChanged(inputEditText, color);
            } else if (view == backgroundPicker) {
                colorChangedListener.onBackgroundColorChanged(inputEditText, color);
            }
        }

    }

    // Read and set by KeyboardVisibilityListener.
    Activity getActivity() {
        return activity;
    }

    int getDefaultTab() {
        return defaultTab;
    }

    boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
    }

    int getKeyboardHeight() {
        return keyboardHeight;
    }

    void setKeyboardHeight(int height) {
        keyboardHeight = height;
    }

    EditText getInputEditText() {
        return inputEditText;
    }

    ViewGroup getEditContainer() {
        return editContainer;
    }
}
