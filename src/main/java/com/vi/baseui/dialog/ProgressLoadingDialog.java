/*
 * Shows a loading dialog that displays either a white-tinted indeterminate Lottie animation or a
 * determinate circular progress bar, with optional message text. Builder collects the options, and
 * build() stores the serialized Builder in the fragment arguments. onCreate reads it back and sets
 * the window style, onCreateView inflates the layout and binds the views, and onStart sizes the
 * window and sets the cancel behavior. setIndeterminate, setProgress and setMessage only change
 * the views after onCreateView has run. Cancel and dismiss events go to an optional
 * DialogListener.
 */
package com.vi.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.vi.baseui.R;
import com.vi.baseui.basecomponent.BaseDialogFragment;
import com.vi.baseui.widget.CircleProgressBar;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.Serializable;

public class ProgressLoadingDialog extends BaseDialogFragment {

    /**
     * Options restored from the arguments in onCreate; every later lifecycle step reads it, so it
     * must be non-null from onCreate on.
     */
    private Builder builder;
    private TextView messageView;
    private CircleProgressBar progressBar;
    private LottieAnimationView lottieView;
    private ImageView iconView;
    private DialogListener listener;
    /**
     * If set, onDismiss removes this runnable from the main-thread queue and then clears the
     * reference.
     */
    private Runnable pendingDismiss = null;

    private void readArguments() {
        // Because Builder is Serializable and lives in the arguments Bundle, the options survive
        // when the system recreates the fragment.
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        MLog.info("ProgressLoadingDialog", "builder: " + builder);
    }

    private void bindViews(View view) {
        messageView = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.loading_progress);
        lottieView = view.findViewById(R.id.loading_progress_indeterminate);
        SimpleColorFilter whiteFilter = new SimpleColorFilter(Color.WHITE);
        // The KeyPath "**" matches every layer at any depth, so the white color filter overrides
        // all colors in the animation.
        KeyPath lottieZeroPath = new KeyPath("**");
        LottieValueCallback lottieWhiteColor = new LottieValueCallback<>(whiteFilter);
        lottieView.addValueCallback(lottieZeroPath, LottieProperty.COLOR_FILTER, lottieWhiteColor);
        iconView = view.findViewById(R.id.icon);
        if (messageView != null) {
            // The message view is shown only when the content is non-empty; otherwise it is set to
            // GONE so it takes no space.
            if(!TextUtils.isEmpty(builder.content)) {
                messageView.setText(builder.content);
                messageView.setSingleLine(builder.singleLineText);
                messageView.setEllipsize(builder.ellipsizeText);
                messageView.setVisibility(View.VISIBLE);
            }else{
                messageView.setVisibility(View.GONE);
            }
        }
        // Applies the builder's initial mode now, because setIndeterminate does nothing while
        // either view is still null.
        setIndeterminate(builder.indeterminate);
    }


    /**
     * Putting the builder into the arguments instead of a field lets a recreated fragment read
     * back the same options.
     */
    private static ProgressLoadingDialog newInstance(Builder builder) {
        MLog.info("ProgressLoadingDialog", "newInstance，" + builder);
        ProgressLoadingDialog fragment = new ProgressLoadingDialog();
        Bundle args = new Bundle();
        args.putSerializable("ARG_BUILDER", builder);
        fragment.setArguments(args);
        return fragment;
    }

    private void applyStyle() {
        // A styleId of 0, the Builder default, falls back to the library LoadingDialog style; in
        // both cases the title area is removed.
        if (builder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void applyFullScreen() {
        // Called from onCreateView, when the Dialog already exists; it hides the status bar and
        // navigation bar, and the immersive sticky flag lets them reappear only briefly after a
        // swipe.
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

    /**
     * Converts dp to pixels with the system display density and truncates, e.g. 124 dp at density
     * 2.75 gives 341 px.
     */
    private int dp2px(int dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * 样式
     *
     * @param indeterminate 传true显示不确定进度动画并播放，传false显示进度条并暂停动画。
     */
    public void setIndeterminate(boolean indeterminate){
        // Before onCreateView both views are null and this call changes nothing; bindViews then
        // applies the builder's mode.
        if(progressBar != null && lottieView != null) {
            if (indeterminate) {
                progressBar.setVisibility(View.GONE);
                lottieView.setVisibility(View.VISIBLE);
                lottieView.playAnimation();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                lottieView.setVisibility(View.GONE);
                lottieView.pauseAnimation();
            }

        }
    }

    /**
     * 隐藏进度条
     */
    public void hide() {
        // dismiss can throw an IllegalStateException after the host has saved its state; the
        // failure is logged instead of thrown.
        try {
            this.dismiss();
            MLog.info("ProgressLoadingDialog", "Loading Fragment dismiss! Hash: %d Tag:%s", this.hashCode(), getTag());
        } catch (Exception e) {
            MLog.error("ProgressLoadingDialog", "loading dialog hide failed:" + e);
        }
    }

    /**
     * 设置进度
     *
     * @param progress     0~1
     */
    public void setProgress(float progress){
        if(progressBar != null) {
            // Maps the 0 to 1 fraction to a 0 to 100 integer by truncation, e.g. 0.456 becomes 45.
            progressBar.setProgress((int) (progress * 100));
        }
        // Any value of 1 or more closes the dialog, even when the progress bar is not bound yet.
        if(progress >= 1.0f){
            hide();
        }
    }

    public void setMessage(String message){
        if(messageView != null){
            messageView.setText(message);
        }
    }

    /**
     * 显示加载框
     */
    public void showLoading(FragmentActivity activity, String tag) {
        // Returns early so that no fragment transaction is started on an activity that is closing.
        if (activity.isFinishing()) {
            return;
        }
        try {
            // An empty or null tag falls back to a shared default tag.
            if (TextUtils.isEmpty(tag)) {
                tag = "common_progress_loading";
            }
            // show commits a fragment transaction that can throw once the state is saved; the
            // error is logged and the dialog stays hidden.
            show(activity.getSupportFragmentManager(), tag);
        } catch (Exception e) {
            MLog.error("ProgressLoadingDialog", "loading dialog show failed:" + e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no Dialog exists yet, onGetLayoutInflater is called first, because that is where
        // DialogFragment creates its Dialog, so the superclass step has one to work with.
        if(getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MLog.debug("ProgressLoadingDialog", "onAttach! Hash:%d Tag:%s", this.hashCode(), getTag());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        MLog.info("ProgressLoadingDialog", "onCancel Hash:%d Tag:%s", this.hashCode(), getTag());
        // The listener is not stored in the arguments, so after recreation it stays null until
        // setDialogListener is called again.
        if(listener != null){
            listener.onCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readArguments must run before applyStyle, which reads the builder; setStyle must also
        // run in onCreate, before the Dialog is created.
        readArguments();
        applyStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Needs the Dialog's window; it does nothing if getDialog returns null.
        applyFullScreen();

        View view = inflater.inflate(R.layout.layout_dialog_progress_loading, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MLog.debug("ProgressLoadingDialog", "onDetach! Hash:%d Tag:%s", this.hashCode(), getTag());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MLog.info("ProgressLoadingDialog", "onDismiss Hash:%d Tag:%s", this.hashCode(), getTag());
        if(listener != null){
            listener.onDismiss();
        }
        // Removes a runnable that is still waiting, so it does not run after the dialog has
        // closed.
        if(pendingDismiss != null){
            YYTaskExecutor.removeRunnableFromMainThread(pendingDismiss);
        }
        pendingDismiss = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Custom width and height are in pixels and are used only when both are non-zero;
                // otherwise the size is 124 by 100 dp, e.g. 341 by 275 px at density 2.75.
                if(builder.width != 0 && builder.height != 0) {
                    window.setLayout(builder.width, builder.height);
                }else{
                    window.setLayout(dp2px(124), dp2px(100));
                }
            }
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            // cancelable controls back-key cancelling on the Dialog.
            dialog.setCancelable(builder.cancelable);
            // DialogFragment.setCancelable(false) also makes the Dialog non-cancelable, so it
            // overrides a true cancelable value from the builder.
            if(!builder.dialogFragmentCancelable){
                setCancelable(false);
            }
        }
    }

    public void setDialogListener(DialogListener listener){
        this.listener = listener;
    }

    /**
     * onCancel fires only when the user cancels, by back key or outside touch; onDismiss fires on
     * every close, including after a cancel.
     */
    public interface DialogListener extends Serializable {
        void onCancel();
        void onDismiss();
    }

    /**
     * Serializable so it can travel in the arguments Bundle. Defaults: every kind of cancelling
     * allowed, multi-line text, ellipsis at the start, and width, height and style 0, which select
     * the library defaults.
     */
    public static class Builder implements Serializable {

        private int width;
        private int height;
        private int styleId;
        private boolean indeterminate;
        private String content;
        private boolean showFullScreen;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private boolean dialogFragmentCancelable = true;
        private TextUtils.TruncateAt ellipsizeText = TextUtils.TruncateAt.START;
        private boolean singleLineText;

        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder showFullScreen(boolean show) {
            this.showFullScreen = show;
            return this;
        }

        public Builder indeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
            return this;
        }

        public Builder text(String content) {
            this.content = content;
            return this;
        }

        /**
         * Width and height are pixels passed straight to Window.setLayout; set both, because if
         * either stays 0 the default size is used.
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder dialogFragmentCancelable(boolean cancelable){
            this.dialogFragmentCancelable = cancelable;
            return this;
        }

        public Builder ellipsizeStyle(TextUtils.TruncateAt style) {
            this.ellipsizeText = style;
            return this;
        }

        public Builder singleLineText(boolean on) {
            this.singleLineText = on;
            return this;
        }

        /**
         * Returns a new fragment that is not shown yet; call showLoading to display it.
         */
        public ProgressLoadingDialog build() {
            return ProgressLoadingDialog.newInstance(this);
        }
    }
}
