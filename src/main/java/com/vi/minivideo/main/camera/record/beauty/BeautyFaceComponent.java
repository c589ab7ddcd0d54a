/*
 * Bottom-sheet dialog holding four sliders, each with a text label and each set to a 0 to 100
 * range. Window settings are applied when the dialog is built, and views are found when the
 * content is inflated. adjustLayout runs once the views are set up and again after the first
 * layout pass following each resume. Dismissal posts a DialogVisibilityMessage with false, and a
 * GuideShowEvent with isShow true closes the dialog if it is open.
 */
package com.vi.minivideo.main.camera.record.beauty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vi.baseui.component.PopupComponent;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.presenter.IVideoRecordPresenter;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import expressionevent.GuideShowEvent;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

import app.event.DialogVisibilityMessage;

@Deprecated
public class BeautyFaceComponent extends PopupComponent {

    private SeekBar seekBarBeauty;
    private SeekBar seekBarFace;
    private SeekBar seekBarBody;
    private SeekBar seekBarLeg;

    private TextView tvBeautyProgress;
    private TextView tvFaceProgress;
    private TextView tvBodyProgress;
    private TextView tvLegProgress;

    private IVideoRecordPresenter presenter;

    /**
     * Fills the slider and label fields; onResume relies on seekBarBeauty being set here.
     */
    private void initViews(View rootView) {
        seekBarBeauty = rootView.findViewById(R.id.video_beautyface_progress);
        seekBarFace = rootView.findViewById(R.id.video_face_progress);
        seekBarBody = rootView.findViewById(R.id.video_body_progress);
        seekBarLeg = rootView.findViewById(R.id.video_leg_progress);

        tvBeautyProgress = rootView.findViewById(R.id.tv_beauty_progress_text);
        tvFaceProgress = rootView.findViewById(R.id.tv_face_progress_text);
        tvBodyProgress = rootView.findViewById(R.id.tv_body_progress_text);
        tvLegProgress = rootView.findViewById(R.id.tv_leg_progress_text);

        seekBarBeauty.setMax(100);
        seekBarFace.setMax(100);
        seekBarBody.setMax(100);
        seekBarLeg.setMax(100);

        adjustLayout();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // With no dialog yet, onGetLayoutInflater is called first, so the dialog exists before the
        // base class's activity-created step uses it.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout size attributes are not applied; the
        // window size set in onCreateDialog governs instead.
        View view = inflater.inflate(R.layout.fragment_beauty_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the full-screen no-title theme is in place when the dialog
        // is built.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the panel undimmed; the window spans
        // the full width and is 273 dp tall, pinned to the bottom.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT
                , (int) ResolutionUtils.convertDpToPixel(273, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Posted before the base dismissal runs, telling subscribers the panel is no longer
        // visible.
        Sly.api.postMessage(new DialogVisibilityMessage(false));
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        presenter = null;
        seekBarBeauty = null;
        seekBarFace = null;
        seekBarBody = null;
        seekBarLeg = null;
        super.onDestroy();
    }

    public void adjustLayout() {

    }

    @MessageBinding
    public void onGuideShow(GuideShowEvent event) {
        MLog.debug("BeautyFaceComponent", "onGuideShow:"
                + (null == event ? "null event" : "isShow\uff1a" + event.isShow));
        // Only a show event closes the panel; dismissAllowingStateLoss lets this happen even after
        // state has been saved.
        if (event.isShow) {
            if (isShowing()) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener removes itself after its first call, so each resume runs adjustLayout once,
        // after the next layout pass.
        seekBarBeauty.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
                seekBarBeauty.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
}
