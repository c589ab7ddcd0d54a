/*
 * Runs the record button of the capture screen. setView looks up the button, its drag layout and
 * the finish and delete buttons, then bindListeners posts the SVGA animation load and installs
 * tap, long-press, release and touch-down callbacks. Tap, long press and the start event all check
 * the save directory and storage, set model.mCaptureButtonStatus and call performCaptureClick.
 * That method uses the presenter's capture and record state to ask RecordProcessComponent, found
 * by name through the component manager, to count down, start or pause. Lifecycle callbacks then
 * switch the drag layout between the recording UI and the stopped UI.
 */
package com.vi.minivideo.main.camera.record.component.capturebtn;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dralavo.commonutil.util.MediaTypeUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.vi.basesdk.util.ParseUtil;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.filter.FilterModel;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.main.camera.record.capturebutton.CaptureButton;
import com.vi.minivideo.main.camera.record.capturebutton.DragViewLayout;
import com.vi.minivideo.main.camera.record.capturebutton.DrawRange;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.vi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.utils.HiidoReporter;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import logging.Logger;

import recordevent.CallPauseRecordEvent;
import recordevent.CallStartRecordEvent;

import tv.athena.annotation.MessageBinding;

public class CaptureBtnComponent extends RecordComponent {

    public CaptureButton captureButton;

    public DragViewLayout dragViewLayout;

    /**
     * Bound to the main looper so the animation load runs on the UI thread; onDestroy removes any
     * pending load post.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns false only when available space is under 20 and an activity exists to show the
     * dialog; for example, available 10 with activity null still returns true, so capture goes
     * ahead.
     */
    private boolean hasEnoughStorage() {
        final long available = MediaTypeUtil.getAvailableSpace();
        if (available < 20) {
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.no_enough_available_size);
                builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Creates the video save directory if it does not exist yet.
     *
     * @return whether the directory exists afterwards
     */
    private boolean ensureVideoDir() {
        File videoDir = new File(model.mSaveVideoPath);
        // Existence is checked again after mkdirs instead of trusting its result, so a directory
        // that appeared by other means still counts as success.
        if (!videoDir.exists()) {
            boolean res = videoDir.mkdirs();
            Logger.infoFormat("CaptureBtnComponent", "DIR NOT EXIST! mkdir %s -> %s", model.mSaveVideoPath, res);
            if (videoDir.exists()) {
                // dir created
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns "" when no filter name is set, presenter is null, or no effect with info matches the
     * name; the result only goes into analytics.
     */
    private String getFilterId() {
        if (!TextUtils.isEmpty(model.mFilterName) && presenter != null) {
            LocalEffectItem item = presenter.getFilterManager().findEffectByName(model.mFilterName);
            if (item != null && item.info != null) {
                return String.valueOf(item.info.id);
            }
        }

        return "";
    }

    private RecordProcessComponent getRecordProcessComponent() {
        // Returns null when no component is registered under that name; some callers check for
        // that, while the finish and delete handlers rely on their try blocks.
        return (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
    }

    private void bindListeners() {
        // Posted rather than run now, so the load starts after setView returns; the button is
        // enabled in the load's success callback.
        handler.post(loadSvgaRunnable);
        dragViewLayout.setOnCaptureBtnPressListener(new DragViewLayout.OnCaptureButtonCallback() {
            @Override
            public void onClick() {
                // Rapid repeat taps, as judged by CommonUtils.isFastClick(400), are ignored.
                if (CommonUtils.isFastClick(400)) return;
                MLog.info("CaptureBtnComponent", "[captureButton] mCaptureControlArea onclick!");
                // Recorded length is capture duration minus clipped duration; for example, capture
                // 15, clip 3 and max 12 give 12 >= 12, so the tap only shows the full-record
                // toast.
                if (model.mCaptureDuration - model.mClipDuration >= model.mCaptureMaxTime) {
                    ToastHelper.showToast(activity.getString(R.string.has_record_full));
                    return;
                }
                if (!model.captureBtnEnable) {
                    // When the model disables the button, its hint is shown, or an empty toast if
                    // no hint is set.
                    ToastHelper.showToast(ParseUtil.isEmpty(model.captureBtnEnableHint) ? "" : model.captureBtnEnableHint);
                    return;
                }
                if (!ensureVideoDir()) {
                    ToastHelper.showToast(activity.getString(R.string.failed_to_mkdir_for_record));
                    Logger.log("CaptureBtnComponent", "Video Dir Create Failed, return");
                    return;
                }
                if (!hasEnoughStorage()) {
                    return;
                }
                // Status 0 marks a tap; long press sets 1 and release sets 2, and these values
                // stay in the shared model.
                model.mCaptureButtonStatus = 0;
                performCaptureClick();
                Map map = new HashMap<String, String>(3);
                map.put("key1", model.mCaptureDuration > 0 ? "2" : "1");//1-第一段开始，2-第二段或以上开始
                map.put("key2", "1");//1-单击拍摄，2-长按拍摄
                map.put("key3", "" + CameraModel.getInstance().getDraftId());//草稿箱id（未保存过或新建草稿箱为0）
                map.put("key4", CameraStatistics.currentRecordKey());//启动拍摄入口
                map.put("key5", getFilterId());//滤镜id
                // Tap and long press report the same event ids; only key2 tells them apart.
                HiidoReporter.INSTANCE.reportEventWithParams("14101", "0022", map);
            }

            @Override
            public void onLongPress() {
                MLog.info("CaptureBtnComponent", "[captureButton] mCaptureControlArea onLongPress!");
                if (model.mCaptureDuration - model.mClipDuration >= model.mCaptureMaxTime) {
                    ToastHelper.showToast(activity.getString(R.string.has_record_full));
                    return;
                }
                if (!model.captureBtnEnable) {
                    ToastHelper.showToast(ParseUtil.isEmpty(model.captureBtnEnableHint) ? "" : model.captureBtnEnableHint);
                    return;
                }
                if (!ensureVideoDir()) {
                    ToastHelper.showToast(activity.getString(R.string.failed_to_mkdir_for_record));
                    Logger.log("CaptureBtnComponent", "Video Dir Create Failed, return");
                    return;
                }
                if (!hasEnoughStorage()) {
                    return;
                }
                // Long press runs the same checks as a tap, then hides the speed bar, if one is
                // registered, before starting capture.
                model.mCaptureButtonStatus = 1;

                // hide the speedbar
                if (componentManager.getComponent("SpeedBarComponent") != null) {
                    ((SpeedBarComponent) componentManager.getComponent("SpeedBarComponent")).hideSpeedBar();
                }

                performCaptureClick();
                Map map = new HashMap<String, String>(3);
                map.put("key1", model.mCaptureDuration > 0 ? "2" : "1");//1-第一段开始，2-第二段或以上开始
                map.put("key2", "2");//1-单击拍摄，2-长按拍摄
                map.put("key3", "" + CameraModel.getInstance().getDraftId());//草稿箱id（未保存过或新建草稿箱为0）
                map.put("key4", CameraStatistics.currentRecordKey());//启动拍摄入口
                map.put("key5", getFilterId());//滤镜id
                HiidoReporter.INSTANCE.reportEventWithParams("14101", "0022", map);

            }

            @Override
            public void onLongPressUp() {
                MLog.info("CaptureBtnComponent", "[captureButton] mCaptureControlArea onLongPressUp!");
                // Release checks neither length nor storage, and it pauses through
                // RecordProcessComponent directly rather than through performCaptureClick, without
                // consulting the presenter's record state.
                if (!model.captureBtnEnable) {
                    ToastHelper.showToast(ParseUtil.isEmpty(model.captureBtnEnableHint) ? "" : model.captureBtnEnableHint);
                    return;
                }
                model.mCaptureButtonStatus = 2;
                // The speed bar hidden on long press is shown again only when speed mode is on.
                if (model.isSpeedOn) {
                    SpeedBarComponent speedComp = ((SpeedBarComponent) componentManager.getComponent("SpeedBarComponent"));
                    if (speedComp != null) {
                        speedComp.showSpeedBar();
                    }

                }
                RecordProcessComponent processComponent = getRecordProcessComponent();
                if (processComponent != null) {
                    processComponent.pauseCaptureVideo();
                }

            }

            @Override
            public void onTouchDown() {
                // Starts the press animation only when none is playing: DrawRange(0, 6) is played
                // once with fill-after set.
                if (!captureButton.isAnimating()) {
                    captureButton.stopAnimation();
                    captureButton.setFillAfter(true);
                    captureButton.setLoops(1);
                    captureButton.playRange(new DrawRange(0, 6), false);
                }

            }
        });


        model.mFinishBtn.setOnClickListener(new RecordProcessComponent.DebouncedClickListener() {

            @Override
            protected void onDebouncedClick(View v) {
                // A second debounce on top of DebouncedClickListener; any exception, including one
                // from a missing RecordProcessComponent, is printed and swallowed so the click
                // cannot crash the screen.
                if (CommonUtils.isFastClick(800)) return;
                try {
                    getRecordProcessComponent().onFinishClick();
                    // After finishing, the presenter's current filter is saved as the selected
                    // item in the FilterModel singleton.
                    FilterModel.getInstance().setSelectedItem(presenter.getFilterManager().getCurrentFilter());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        model.mDeleteVideoBtn.setOnClickListener(new RecordProcessComponent.DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                if (CommonUtils.isFastClick(800)) return;
                try {
                    getRecordProcessComponent().onDeleteClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void stopPointPress() {
        MLog.info("CaptureBtnComponent", "stopPointPress");
        if (dragViewLayout != null) {
            dragViewLayout.stopPointPress();
        }
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        captureButton = view.findViewById(R.id.button_capture_video);
        dragViewLayout = view.findViewById(R.id.capture_control_area);
        // presenter and model are read here, so addComponent must set them before calling setView,
        // as it does.
        dragViewLayout.setPresenter(presenter);
        dragViewLayout.setRecordModel(model);
        model.mFinishBtn = view.findViewById(R.id.finish_record);
        model.mDeleteVideoBtn = view.findViewById(R.id.delete_record);
        // Must follow the two model assignments above, since bindListeners sets click listeners on
        // model.mFinishBtn and model.mDeleteVideoBtn.
        bindListeners();

    }

    @MessageBinding
    public void onCallPauseRecordEvent(CallPauseRecordEvent event) {
        // Acts only while recording; with capture state 2 or 3, performCaptureClick then pauses,
        // so state 3 with recording true reaches pauseCaptureVideo.
        if (presenter.getRecordState()) {
            performCaptureClick();
        }
    }

    @MessageBinding
    public void onCallStartRecordEvent(CallStartRecordEvent event) {

        // Starts only when not recording, with the same directory and storage checks as a tap but
        // without the length or enabled checks and without analytics.
        if (!presenter.getRecordState()) {
            if (!ensureVideoDir()) {
                ToastHelper.showToast(activity.getString(R.string.failed_to_mkdir_for_record));
                Logger.log("CaptureBtnComponent", "Video Dir Create Failed, return");
                return;
            }
            if (!hasEnoughStorage()) {
                return;
            }
            model.mCaptureButtonStatus = 0;
            performCaptureClick();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a posted animation load that has not started yet.
            handler.removeCallbacks(loadSvgaRunnable);
        }

    }


    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // In capture state 7 the start is turned into a background pause and the recording UI is
        // not shown; otherwise the state is set to 2 before the UI switches.
        if (presenter.getCaptureState() == 7) {
            getRecordProcessComponent().pauseForBackground();
            return;
        }
        presenter.setCaptureState(2);
        if (dragViewLayout != null) {
            dragViewLayout.showRecordingUI(true);
        }

    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        if (dragViewLayout != null) {
            dragViewLayout.showStoppedUI(true);
        }
    }

    @Override
    public String getComponentName() {
        return "CaptureBtnComponent";
    }


    /**
     * Sets clickable and enabled together; showRecordHomeFragment re-enables the button through
     * here.
     */
    public void setCaptureButtonEnabled(boolean enable) {
        MLog.info("CaptureBtnComponent", "CaptureBtn enableCaptureBtn [enable:%b]", enable);
        captureButton.setClickable(enable);
        captureButton.setEnabled(enable);
    }

    public void hideAllBtn() {
        MLog.info("CaptureBtnComponent", "CaptureBtn hideAllBtn");
        captureButton.setVisibility(View.INVISIBLE);
    }

    public void performCaptureClick() {
        // Without a presenter there is no state to read, so nothing happens.
        if (null == presenter) {
            return;
        }

        MLog.info("CaptureBtnComponent", "onCaptureBtnClick " + presenter.getCaptureState());

        // With capture state 2 or 3 this pauses if recording and starts otherwise; in any other
        // state it starts whatever the record state. Starting means startCountdown when
        // mCaptureReadyMode > 0 and startCaptureVideo otherwise, so state 0 with ready mode 3
        // starts a countdown even if recording is true.
        if (presenter.getCaptureState() == 2
                || presenter.getCaptureState() == 3) {
            if (!presenter.getRecordState()) {
                // 开始倒计时或是录制中
                if (model.mCaptureReadyMode > 0) {
                    //开始倒计时
                    if (getRecordProcessComponent() != null) {
                        getRecordProcessComponent().startCountdown();
                    }
                } else {
                    //开始录制
                    if (getRecordProcessComponent() != null) {
                        getRecordProcessComponent().startCaptureVideo();
                    }
                }
            } else {
                // change to 暂停录制
                if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().pauseCaptureVideo();
                }
            }
        } else {
            if (model.mCaptureReadyMode > 0) {
                // 开始倒计时
                if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().startCountdown();
                }
            } else {
                //开始录制
                if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().startCaptureVideo();
                }
            }
        }
    }

    public void showAllBtn() {
        MLog.info("CaptureBtnComponent", "CaptureBtn showAllBtn");
        captureButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordHomeFragment() {
        setCaptureButtonEnabled(true);
    }

    /**
     * Only logs; it changes no view.
     */
    public void hideCaptureButtonForRecord() {
        MLog.info("CaptureBtnComponent", "recordHideBtn");
    }

    public void startPointPress() {
        MLog.info("CaptureBtnComponent", "startPointPress");
        if (dragViewLayout != null) {
            dragViewLayout.startPointPress();
        }

    }

    public void stopLongPress() {
        MLog.info("CaptureBtnComponent", "stopLongPress");
        if (dragViewLayout != null) {
            dragViewLayout.stopLongPress();
        }
    }


    // Loads the capture button animation; retries on parse failure.
    private Runnable loadSvgaRunnable = new Runnable() {
        @Override
        public void run() {
            // A new parser is built from activity on each attempt; addComponent sets activity
            // before setView posts the first one.
            SVGAParser svgaParser = new SVGAParser(activity);
            svgaParser.decodeFromAssets("capture_button.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    MLog.info("CaptureBtnComponent", "CaptureBtn SVGA parse complete");
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    // The button becomes usable only after a successful parse, and the drag layout
                    // is told that the button has loaded.
                    captureButton.setClickable(true);
                    captureButton.setEnabled(true);
                    dragViewLayout.onCaptureButtonLoaded();
                }

                @Override
                public void onError() {
                    MLog.error("CaptureBtnComponent", "CaptureBtn SVGA parse error");
                    // Reposts straight away with no delay or retry limit, so loading repeats until
                    // it succeeds or onDestroy removes the pending post.
                    handler.post(loadSvgaRunnable);
                }
            });
        }
    };
}
