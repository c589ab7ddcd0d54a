package com.vi.baseui.basecomponent;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.vi.baseui.R;
import com.vi.basesdk.util.NetworkUtils2;

/**
 * A fragment that can lay a status over its content: loading, no data, or an icon with a text.
 * The status sits in the fragment's root view, which must be a ViewGroup.
 */
public class BaseLinkFragment extends BaseFragment {

    private View statusView;

    /** True when the network is up; otherwise toasts that it is not. */
    public boolean checkNetToast() {
        if (NetworkUtils2.isNetworkAvailable(getContext())) {
            return true;
        }
        showShortToastRes(R.string.no_net);
        return false;
    }

    public void showLoading() {
        if (getContext() == null) {
            return;
        }
        setStatus(new ProgressBar(getContext()));
    }

    public void showNoData(@DrawableRes int iconRes, String text) {
        if (getContext() == null) {
            return;
        }
        setStatus(iconText(iconRes, text));
    }

    public void showStatus(@DrawableRes int iconRes, @StringRes int textRes) {
        if (getContext() == null) {
            return;
        }
        setStatus(iconText(iconRes, getString(textRes)));
    }

    public void hideStatus() {
        if (statusView != null && statusView.getParent() instanceof ViewGroup) {
            ((ViewGroup) statusView.getParent()).removeView(statusView);
        }
        statusView = null;
    }

    private View iconText(int iconRes, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        if (iconRes != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        return view;
    }

    private void setStatus(View status) {
        hideStatus();
        if (!(getView() instanceof ViewGroup) || status == null) {
            return;
        }
        LinearLayout holder = new LinearLayout(getContext());
        holder.setGravity(Gravity.CENTER);
        holder.addView(status);
        ((ViewGroup) getView()).addView(holder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusView = holder;
    }
}
