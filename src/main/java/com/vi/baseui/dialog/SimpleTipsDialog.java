/*
 * Shows a frameless text banner pinned to the top of the screen, filling the width at a fixed
 * height. build() serializes the Builder into the fragment arguments, and onCreate reads it back.
 * onCreateView uses it to choose the layout and set the text and background, and onStart uses it
 * to size, place and configure the window. The window is non-focusable, so key input goes to the
 * window underneath. onDismiss disposes the held Disposable, if any, and notifies the optional
 * listener.
 */
package com.vi.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.DialogFragment;

import com.vi.baseui.R;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class SimpleTipsDialog extends DialogFragment {

    private Builder builder;
    private TextView labelView;
    private Disposable disposable;
    private DialogListener listener;
    private void readArguments() {
        // Arguments come from newInstance; the serialized Builder lets a recreated fragment read
        // back the same options.
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        MLog.info("SimpeTipsDialog", "builder: " + builder);
    }

    private void bindViews(View view) {
        labelView = view.findViewById(R.id.label);
        // With empty content the layout's own text is kept; with non-empty content, labelView is
        // used without a null check, so a custom layout then needs a view with id label.
        if(!TextUtils.isEmpty(builder.content)) {
            labelView.setText(builder.content);
        }
        View parent = view.findViewById(R.id.parent);
        // Without a color set on the builder, the layout background is kept.
        if(builder.backGroundColorSet) {
            parent.setBackgroundColor(builder.backGroundColor);
        }
    }


    /**
     * Only reached through Builder.build; it stores the builder in the arguments instead of a
     * field.
     */
    private static SimpleTipsDialog newInstance(Builder builder) {
        MLog.info("SimpeTipsDialog", "newInstance，" + builder);
        SimpleTipsDialog fragment = new SimpleTipsDialog();
        Bundle args = new Bundle();
        args.putSerializable("ARG_BUILDER", builder);
        fragment.setArguments(args);
        return fragment;
    }

    private void applyFullScreen() {
        // Hides the status bar and navigation bar only when showFullScreen was set on the builder;
        // it does nothing without a Dialog window.
        if(getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
            getDialog().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        applyStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View view;
        // layoutId defaults to -1, so only a positive resource id replaces the default
        // dialog_simple_text layout.
        if(builder.layoutId > 0){
            view = inflater.inflate(builder.layoutId, container, false);
        }else{
            view = inflater.inflate(R.layout.dialog_simple_text, container, false);
        }
        if(getDialog() != null && getDialog().getWindow() != null) {
            // Changing windowAnimations in the current window attributes sets the show and hide
            // animation of this Dialog.
            getDialog().getWindow().getAttributes().windowAnimations =  R.style.UpToDownAnimation;
        }

        bindViews(view);
        return view;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releases the held subscription, if any, when the banner closes.
        if(disposable != null){
            disposable.dispose();
        }
        if(listener != null){
            listener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The height is in dp; a value of 0 or less, including the default -1, falls back
                // to 25 dp, e.g. 75 px at density 3.
                if(builder.dialogDpHeight > 0) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(builder.dialogDpHeight));
                }else{
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(25));
                }
                // A non-focusable window receives no key input, which goes to the focused window
                // underneath.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.setGravity(Gravity.TOP);
            }
            // The canceledOnTouchOutside option is passed to Dialog.setCancelable, so it controls
            // back-key cancelling.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    private int dp2px(int dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    private void applyStyle() {
        // STYLE_NO_FRAME drops the dialog frame and background, so the inflated layout sets how
        // the banner looks.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SimpleDialog);
    }


    public interface DialogListener extends Serializable {

        void onDismiss();

    }

    /**
     * Serializable for the arguments Bundle. dialogDpHeight and layoutId use -1 for "not set".
     * backGroundColorSet records whether a color was chosen, because every int value is a valid
     * color.
     */
    public static class Builder implements Serializable {
        int dialogDpHeight = -1;
        int layoutId = -1;
        @ColorInt
        private int backGroundColor = -1;
        private boolean backGroundColorSet;
        private boolean canceledOnTouchOutside = true;
        private boolean showFullScreen;
        private String content;

        public Builder backGroundColor(@ColorInt int backGroundColor) {
            this.backGroundColor = backGroundColor;
            this.backGroundColorSet = true;
            return this;
        }


        public Builder showFullScreen(boolean show) {
            this.showFullScreen = show;
            return this;
        }

        public Builder layoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder text(String content) {
            this.content = content;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder dialogDpHeight(int height) {
            this.dialogDpHeight = height;
            return this;
        }

        public SimpleTipsDialog build() {
            return SimpleTipsDialog.newInstance(this);
        }
    }
}
