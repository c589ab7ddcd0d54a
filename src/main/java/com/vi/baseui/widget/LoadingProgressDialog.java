package com.vi.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * Modal progress dialog: a message, a 0..100 progress bar with its percentage and a cancel button.
 */
public class LoadingProgressDialog extends Dialog {
    private final TextView messageView;
    private final ProgressBar progressBar;
    private final TextView percentView;
    private final TextView cancelView;

    public LoadingProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        percentView = new TextView(context);
        cancelView = new TextView(context);
        cancelView.setText(android.R.string.cancel);
        cancelView.setPadding(pad, pad, pad, 0);
        root.addView(messageView);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(percentView);
        root.addView(cancelView);
        setContentView(root);
    }

    public void setMessage(@StringRes int message) {
        messageView.setText(message);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
}
