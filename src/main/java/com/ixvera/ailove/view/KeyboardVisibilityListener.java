/*
 * On each global layout, compares the window's visible frame with the popup's getDefaultTab()
 * value to detect the soft keyboard appearing or hiding. The popup then moves to match: above the
 * keyboard when the input is focused, dismissed when it is not, or reshown at the bottom with its
 * panel sized to the last keyboard height.
 */
package com.ixvera.ailove.view;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    TextFontPopupWindow popupWindow;

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        popupWindow.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        int heightDiff = popupWindow.getDefaultTab() - (r.bottom - r.top);
        // Counts as visible when more than a third is covered: a value of 2400 and a visible
        // height of 1500 give 900 > 800.
        boolean isKeyboardNowVisible = heightDiff > popupWindow.getDefaultTab() / 3;
        if (popupWindow.isKeyboardVisible() != isKeyboardNowVisible) {
            popupWindow.setKeyboardVisible(isKeyboardNowVisible);
            if (popupWindow.isKeyboardVisible() && popupWindow.getInputEditText().isFocused()) {
                // Stored so onKeyboardHidden can size the panel to the space the keyboard used.
                popupWindow.setKeyboardHeight(popupWindow.getDefaultTab() - r.bottom);
                showPopupAboveKeyboard(r.bottom);
            } else if (popupWindow.isKeyboardVisible() && !popupWindow.getInputEditText().isFocused()) {
                popupWindow.dismiss();
            } else {
                onKeyboardHidden();
            }
        } else {
            if (popupWindow.isKeyboardVisible() && !popupWindow.isShowing() && popupWindow.getInputEditText().isFocused()) {
                showPopupAboveKeyboard(r.bottom);
            }
        }
    }


    private void onKeyboardHidden() {
        // showPopupAboveKeyboard sets tab -1, so -1 here means no tab was picked while the
        // keyboard was up.
        if (popupWindow.getSelectedTab() == -1) {
            popupWindow.dismiss();
        } else {
            popupWindow.setPanelHeight(popupWindow.getKeyboardHeight());
            popupWindow.setPanelVisibility(View.VISIBLE);
            popupWindow.showAtLocation(popupWindow.getEditContainer(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void showPopupAboveKeyboard(int bottomAbs) {
        popupWindow.selectTab(-1);
        popupWindow.showAtLocation(popupWindow.getEditContainer(), Gravity.NO_GRAVITY, 0,
                bottomAbs - popupWindow.getTabHeight());
    }

}
