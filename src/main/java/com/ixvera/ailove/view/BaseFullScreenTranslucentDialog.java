/*
 * Base class for dialog fragments whose window covers the screen, with a background color the
 * subclass chooses. A subclass supplies the layout id, the color and a decorateView hook.
 * onCreateView inflates the layout, wires tap-to-dismiss and back-key handling, sizes the window
 * and returns whatever decorateView returns. showInActivity adds the fragment under a tag and
 * replaces any fragment already holding that tag.
 */
package com.ixvera.ailove.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil2;

public abstract class BaseFullScreenTranslucentDialog extends DialogFragment {

    /**
     * When true, a click on the root layout view dismisses the dialog; setDismissOnTouchOutside
     * changes it.
     */
    private boolean dismissOnTouchOutside = true;

    /* 显示在Activity上 */
    public void showInActivity(FragmentActivity fragmentActivity, String tag) {
        // A null activity or an empty tag means nothing is shown.
        if (fragmentActivity == null || TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentTransaction mFragTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment mFrag = fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
        // Removing and adding in one transaction means a second show with the same tag replaces
        // the first instead of stacking two.
        if (mFrag != null) {
            mFragTransaction.remove(mFrag);
        }
        mFragTransaction.add(this, tag);
        // Commits even after the activity has saved its state, where commit() would throw; the
        // fragment can then be lost if state is restored.
        mFragTransaction.commitAllowingStateLoss();
    }

    /* Dialog背景色 */
    protected abstract int getBackgroundColor();

    /* 装饰 View，这里可以对 View 做一些其他封装 */
    protected abstract View decorateView(View folderView);

    /* Dialog布局文件Id */
    protected abstract int getLayoutResId();

    /* 设置点dialog空白区域不让dialog 关闭*/
    protected void setDismissOnTouchOutside(boolean dismissOnTouchOutside){
        this.dismissOnTouchOutside  =  dismissOnTouchOutside;
    }

    // 是否消费返回键，true 则消费返回键，不让Back 事件执行
    protected boolean onBackPressed(){
        // Returning false lets the back key reach the dialog's own handling.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the title area, and the theme comes from the app's
        // dialog_fragment_style resource.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container);
        // Only clicks that land on the root view itself reach this listener; clickable children
        // consume their own clicks first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissOnTouchOutside) {
                    dismissAllowingStateLoss();
                }
            }
        });
        // getDialog() is null when the fragment is not shown as a dialog, and then key handling
        // and window setup are skipped.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only the key-up of back is routed to onBackPressed, and a true
                            // result consumes it; the key-down and all other keys fall through.
                            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                return onBackPressed();
                            }
                            return false;
                        }
                    }
            );
            Window window = getDialog().getWindow();
            if (window != null) {
                // These layout flags let content draw under the status bar, which is then made
                // transparent.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.getDecorView().setSystemUiVisibility(uiOptions);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setBackgroundDrawable(new ColorDrawable(getBackgroundColor()));
                window.setGravity(Gravity.CENTER);
                // Clearing the decor padding lets the content reach the window edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = DensityUtil2.getScreenWidth(getActivity());
                // The width is the screen width and the height is the screen height plus 100, both
                // read through DensityUtil2 with the hosting activity.
                attributes.height = DensityUtil2.getScreenHeight(getActivity()) + 100;
                window.setAttributes(attributes);
            }
        }
        // The returned view, not the raw inflated one, becomes the fragment's view, so
        // decorateView may wrap it.
        return decorateView(view);
    }

}
