/*
 * Progress dialog fragment that dismisses itself after a timeout. onCreateView applies a
 * TimeOutProgressDFContentStyle from the arguments and starts an RxJava timer for its
 * milliseconds, bound to end at DESTROY_VIEW. When the timer fires on the main thread, it reports
 * TIMEOUT to the listener once and dismisses. onDismiss resets the reason to DEFAULT and clears
 * the listener, so any dismissal other than the timeout ends without a callback.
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

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.vi.baseui.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TimeOutProgressDialogFragment extends RxDialogFragment {
    public static final String TAG = TimeOutProgressDialogFragment.class.getSimpleName();

    public enum DismissReason {
        DEFAULT, TIMEOUT, CANCEL;
    }

    /**
     * Set by onCancel and by the timer; onDismiss puts it back to DEFAULT.
     */
    private DismissReason dismissReason = DismissReason.DEFAULT;

    /**
     * Set through setListener. Only the timer path calls it.
     */
    private TimeOutProgressDFInterface listener;
    private TimeOutProgressDFContentStyle style;

    ProgressBar progressBar;

    public static class TimeOutProgressDFContentStyle extends DFContentStyle {
        public static final String TAG = TimeOutProgressDFContentStyle.class.getSimpleName();

        public String tip;
        public long milliseconds;

        public TimeOutProgressDFContentStyle(final String tip, final boolean cancelable, final boolean outsideCancelable, final long milliseconds) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
            this.milliseconds = milliseconds;
        }
    }

    public interface TimeOutProgressDFInterface {
        void onDismiss(final DismissReason reason);
    }

    public void setListener(final TimeOutProgressDFInterface listener) {
        this.listener = listener;
    }

    TextView tipView;

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        dismissReason = DismissReason.CANCEL;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final View view = inflater.inflate(R.layout.df_progress, container, false);
        progressBar = view.findViewById(R.id.pb_loading);
        tipView = view.findViewById(R.id.tv_tip);
        // Kept in a field. Arguments must hold this style under its TAG, or reading tip throws.
        style = (TimeOutProgressDFContentStyle) getArguments().getSerializable(TimeOutProgressDFContentStyle.TAG);
        tipView.setText(style.tip);

        getDialog().setCanceledOnTouchOutside(style.outsideCancelable);
        getDialog().setCancelable(style.cancelable);

        // For example, a milliseconds value of 5000 fires 5 s after the view is created. If the
        // view is destroyed first, bindUntilEvent ends the subscription and nothing is reported.
        io.reactivex.Observable.timer(style.milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull final Long time) throws Exception {
                        dismissReason = DismissReason.TIMEOUT;
                        // Cleared after the call so the listener is notified at most once.
                        if (listener != null) {
                            listener.onDismiss(dismissReason);
                            listener = null;
                        }
                        // Allowing state loss keeps a timeout that fires after the host saved its
                        // state from throwing.
                        dismissAllowingStateLoss();
                    }
                });
        return view;
    }


    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Runs for every dismissal, including the one the timer triggers, so the reason and
        // listener are reset each time.
        super.onDismiss(dialog);
        dismissReason = DismissReason.DEFAULT;
        listener = null;
    }

    @Override
    public void show(final FragmentManager fragmentManager, @Nullable final String tag) {
        // commitAllowingStateLoss avoids a throw after the host saved its state. The fragment
        // attaches asynchronously, after this returns.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
