/*
 * Confirmation dialog fragment. onCreateView reads an OkCancelFContentStyle from the arguments,
 * shows its message and button labels, and applies its cancel flags. The ok and cancel views route
 * to handlers that notify the listener at most once and then dismiss. Closing by back press or
 * outside tap goes through neither handler, so the listener is not called then.
 */
package com.vi.baseui.dfragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.vi.baseui.R;

public class OkCancelDialogFragment extends RxDialogFragment {

    public static final String TAG = OkCancelDialogFragment.class.getSimpleName();

    /**
     * Package-visible callback, nulled after its first call so repeated clicks notify only once.
     */
    OkCancelDFInterface listener;

    TextView messageView;

    TextView okView;

    TextView cancelView;

    public static class OkCancelFContentStyle extends DFContentStyle {
        public static final String TAG = OkCancelFContentStyle.class.getSimpleName();

        public String tip;
        public String ok;
        public String cancel;

        public OkCancelFContentStyle(final String tip, final String ok, final String cancel,
                                     final boolean cancelable, final boolean outsideCancelable) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
            this.ok = ok;
            this.cancel = cancel;
        }
    }

    public interface OkCancelDFInterface {
        void onOk();

        void cancel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Overridden a few lines below by the style's outsideCancelable flag.
        getDialog().setCanceledOnTouchOutside(true);

        final View view = inflater.inflate(R.layout.df_ok_cancel, container, false);
        messageView = view.findViewById(R.id.tv_message);
        cancelView = view.findViewById(R.id.tv_cancel);
        okView = view.findViewById(R.id.tv_ok);
        // Arguments must carry an OkCancelFContentStyle under its TAG; a missing bundle or entry
        // throws once style is read.
        final OkCancelFContentStyle style = (OkCancelFContentStyle) getArguments().getSerializable(OkCancelFContentStyle.TAG);
        messageView.setText(style.tip);
        cancelView.setText(style.cancel);
        okView.setText(style.ok);
        getDialog().setCancelable(style.cancelable);
        getDialog().setCanceledOnTouchOutside(style.outsideCancelable);

        cancelView.setOnClickListener(this::onCancelClicked);
        okView.setOnClickListener(this::onOkClicked);
        return view;
    }

    private void onCancelClicked(final View v) {
        if (listener != null) {
            listener.cancel();
            listener = null;
        }
        // Dismisses with state loss allowed, so a click after the host saved its state does not
        // throw.
        dismissAllowingStateLoss();
    }

    private void onOkClicked(final View v) {
        if (listener != null) {
            listener.onOk();
            listener = null;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Drops the view and listener references when the view is destroyed, so nothing here keeps
        // them or the caller alive.
        messageView = null;
        okView = null;
        cancelView = null;
        listener = null;
        super.onDestroyView();
    }


}
