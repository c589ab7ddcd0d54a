/*
 * Progress dialog fragment that shows a tip text and a spinner, configured from a
 * ProgressDFContentStyle in its arguments. A package-visible dismissListener is told once when the
 * dialog is dismissed and then cleared; onDestroy clears it too. show adds the fragment through
 * its own transaction, committed with state loss allowed.
 */
package com.vi.baseui.dfragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.vi.baseui.R;

public class ProgressDialogFragment extends RxDialogFragment {
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    ProgressBar progressBar;
    TextView tipView;

    /**
     * Package-visible. ProgressDismissClearer is one implementation, and it empties
     * ProgressDialogHolder on dismiss.
     */
    ProgressDFInterface dismissListener = null;

    public interface ProgressDFInterface {
        void onDismiss();
    }

    public static class ProgressDFContentStyle extends DFContentStyle {
        public static final String TAG = ProgressDFContentStyle.class.getSimpleName();

        public String tip;

        public ProgressDFContentStyle(final String tip, final boolean cancelable, final boolean outsideCancelable) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final View view = inflater.inflate(R.layout.df_progress, container, false);
        progressBar = view.findViewById(R.id.pb_loading);
        tipView = view.findViewById(R.id.tv_tip);
        // Requires arguments holding a ProgressDFContentStyle under its TAG; a missing entry
        // throws when style.tip is read.
        ProgressDFContentStyle style = (ProgressDFContentStyle) getArguments().getSerializable(ProgressDFContentStyle.TAG);
        tipView.setText(style.tip);
        // With cancelable false, back presses are ignored; with outsideCancelable false, taps
        // outside the dialog are ignored.
        getDialog().setCancelable(style.cancelable);
        getDialog().setCanceledOnTouchOutside(style.outsideCancelable);
        return view;
    }

    @Override
    public void onDestroy() {
        dismissListener = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Notified and then cleared before super, so a repeated dismiss callback cannot notify
        // twice.
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void show(final FragmentManager fragmentManager, @Nullable final String tag) {
        // A plain add committed with commitAllowingStateLoss, so showing after the host saved its
        // state does not throw. The commit runs asynchronously, so the dialog appears later, not
        // on return.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
