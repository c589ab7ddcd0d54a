/*
 * Shows a fixed-size confirmation dialog about the shadow feature that cannot be cancelled; it
 * sits centred on screen with a transparent background. The open button sends the opposite of
 * RecordModel.isShadow to IRecordShadowCallBack and closes the dialog, while the other button only
 * closes it. The dialog never changes the model itself; applying the switch is left to the
 * callback.
 */
package com.vi.minivideo.main.camera.record.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.vi.basesdk.util.DimenUtils;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.config.BasicConfig;

/**
 * Suppresses the lint check about fragments without a default constructor. The model and callback
 * arrive only through the two-argument constructor.
 */
@SuppressLint("ValidFragment")
public class RecordShadowDialog extends DialogFragment {

    private RecordModel recordModel;
    private IRecordShadowCallBack callBack;
    private ImageView shadowImage;
    private TextView shadowText;
    private Button noOpenButton;
    private Button openButton;

    public RecordShadowDialog(RecordModel recordModel, IRecordShadowCallBack callBack) {
        this.recordModel = recordModel;
        this.callBack = callBack;
    }

    private void initViews(View root) {
        shadowImage = root.findViewById(R.id.shadow_img);
        shadowText = root.findViewById(R.id.shdow_text);
        noOpenButton = root.findViewById(R.id.shadow_noopen_btn);

        openButton = root.findViewById(R.id.shadow_open_btn);
        openButton.setOnClickListener(v -> onOpenClicked(v));
        noOpenButton.setOnClickListener(v -> onNoOpenClicked(v));
    }

    /**
     * Sends the inverse of the current state, so the open button turns shadow off when it is
     * already on. dismissAllowingStateLoss lets the dialog close even after the host has saved its
     * state.
     */
    private void confirmShadowSwitch() {
        boolean target = !recordModel.isShadow;
        if (callBack != null) {
            callBack.onShadowSwitch(target);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, onGetLayoutInflater runs first; in DialogFragment, that
        // method is where the dialog is built.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog can be closed only by its two buttons. The title feature must be requested
        // before content is attached to the window, so it comes before inflation.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.record_shadow_dialog, container, false);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);

        // Fixed at 280 by 365 dp, converted with the application context, and centred. The
        // transparent background and zero decor padding let the layout show at exactly that size.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) DimenUtils.dpToPx(280f, BasicConfig.getInstance().getAppContext());
        params.height = (int) DimenUtils.dpToPx(365f, BasicConfig.getInstance().getAppContext());
        window.setAttributes(params);

        initViews(view);
        return view;
    }

    private void onOpenClicked(View view) {
        confirmShadowSwitch();
    }

    private void onNoOpenClicked(View view) {
        dismissDialog();
    }

    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface IRecordShadowCallBack {
        void onShadowSwitch(boolean open);
    }
}
