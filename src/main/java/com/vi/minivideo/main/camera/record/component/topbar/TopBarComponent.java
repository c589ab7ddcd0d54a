/*
 * Top bar of the record screen, handling camera switch, the settings bubble menu, the speed
 * toggle, beauty, and the flash. State is shared through the record model (isSpeedOn, isFlashOn,
 * isFacing, capture-time and beauty fields) and through CommonPref keys, including
 * "pref_camera_speed_state", which SpeedBarComponent reads on bind. Other components are reached
 * by name through the component manager and are cast after an instanceof check. setView has to run
 * first, since it binds the buttons most methods dereference. Lifecycle hooks then hide the speed
 * bar while recording, show it again on stop, and switch the torch off on stop or finish.
 */
package com.vi.minivideo.main.camera.record.component.topbar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cpiz.android.bubbleview.BubbleStyle;
import com.alrabex.api.videorecord.CameraDataUtils;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.LegacyRecordSettings;
import com.vi.minivideo.main.camera.filter.VideoFilterLayout;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.vi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.vi.minivideo.main.camera.record.component.progressbar.RecordProgressBar;
import com.vi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.setting.RecordNewSettingMenu;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.utils.DeviceUtil;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import logging.Logger;
import app.message.SettingClickEvent;
import app.shadow.ShadowComponent;

public class TopBarComponent extends RecordComponent {

    //顶部栏控件变量
    public TextView rotateButton;
    public TextView recordSetButton;
    public TextView speedButton;
    public TextView beautyButton;
    public TextView flashButton;

    //设置菜单
    public RecordNewSettingMenu settingMenu;

    private Runnable delayedHideTask;

    /**
     * Debounced at 800 ms. It flips model.isSpeedOn, redraws the icon, and shows or hides the bar.
     * It also persists the new flag so the next SpeedBarComponent bind restores the same
     * visibility, and reports "1" or "0" for on or off.
     */
    private void onSpeedClick(View v) {
        if (CommonUtils.isFastClick(800)) {
            return;
        }
        MLog.info("TopBarComponent","Speed Button Clicked");
        boolean isSpeedOn = !model.isSpeedOn;
        model.isSpeedOn = isSpeedOn;
        updateSpeedIcon(isSpeedOn);
        closeMaterialMv();

        RecordComponent comp = componentManager.getComponent("SpeedBarComponent");
        if (comp != null && comp instanceof SpeedBarComponent) {
            if (isSpeedOn) {
                ((SpeedBarComponent) comp).showSpeedBar();
            } else {
                ((SpeedBarComponent) comp).hideSpeedBar();
            }
        } else {
            Logger.errorFormat("TopBarComponent", "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        }

        CommonPref.instance().putBoolean("pref_camera_speed_state", isSpeedOn);

        // 统计打开倍速设置的次数
        CameraStatistics.reportTimesThree(model.isSpeedOn ? "1" : "0");
    }

    /**
     * The log line runs before the 800 ms debounce, so ignored fast clicks are still logged.
     * Accepted clicks open the beauty panel through the filter component.
     */
    private void onBeautyClick(View v) {
        MLog.info("TopBarComponent","Beauty Button Clicked");
        if (CommonUtils.isFastClick(800)) {
            return;
        }
        closeMaterialMv();
        RecordComponent comp = componentManager.getComponent("RecordFilterComponent");
        if (comp != null && comp instanceof RecordFilterComponent) {
            ((RecordFilterComponent) comp).showBeautyFragment();
        } else {
            Logger.errorFormat("TopBarComponent", "mBeautyBtn click error, get RecordFilterComponent -> return null", "");
        }

        // 统计打开美颜的次数
        CameraStatistics.reportBeautyOpen();
    }

    /**
     * Not debounced; setFlashOn toggles the torch and shows the on/off toast.
     */
    private void onFlashClick(View v) {
        boolean isTurnOn = !model.isFlashOn;
        setFlashOn(isTurnOn);
        // 统计点击拍摄页闪光灯icon的次数
        CameraStatistics.reportFlashClick();
    }

    /**
     * Loads the saved settings snapshot and applies each of beauty, thin-face and big-eye only if
     * it lies in [0, 1]. For example, 0.6 is applied while -1 or 1.5 is skipped. Returns true if
     * at least one value was applied, and false without reading settings when the presenter is
     * null.
     */
    private boolean recoverBeautyParams() {
        if (presenter == null) {
            Logger.info("TopBarComponent", "recoveryBeautyParams, recordPresenter == null");
            return false;
        }
        LegacyRecordSettings.Snapshot snapshot = LegacyRecordSettings.INSTANCE.loadSettings();
        float beautyIntensity = snapshot.getRecordBeautyIntensity();
        float thinFaceIntensity = snapshot.getRecordThinFaceIntensity();
        float bigEyeIntensity = snapshot.getRecordBigEyeIntensity();
        boolean hasParams = false;
        if (beautyIntensity >= 0 && beautyIntensity <= 1.0f) {
            Logger.infoFormat("TopBarComponent", "recoveryBeautyParams, beautyIntensity:%f", beautyIntensity);
            hasParams = true;
            presenter.setBeautyIntensity(beautyIntensity);
        }
        if (thinFaceIntensity >= 0 && thinFaceIntensity <= 1.0f) {
            Logger.infoFormat("TopBarComponent", "recoveryBeautyParams, thinFaceIntensity:%f", thinFaceIntensity);
            hasParams = true;
            presenter.setThinFaceIntensity(thinFaceIntensity);
        }
        if (bigEyeIntensity >= 0 && bigEyeIntensity <= 1.0f) {
            Logger.infoFormat("TopBarComponent", "recoveryBeautyParams, bigEyeIntensity:%f", bigEyeIntensity);
            hasParams = true;
            presenter.setBigEyeIntensity(bigEyeIntensity);
        }
        return hasParams;
    }

    /**
     * Low-end devices get all three effects switched off; other devices have them switched on and
     * their saved intensities reapplied.
     */
    private void restoreBeautyState() {
        if (DeviceUtil.isLowEndDevice()) {
            if (presenter != null) {
                presenter.setBeautyEffect(false);
                presenter.setThinFaceEffect(false);
                presenter.setBigEyeEffect(false);
            }
        } else {
            enableBeauty();
        }
    }

    /**
     * Restores defaults of countdown mode 0, shadow on, and a 15000 ms (15 s) limit for both the
     * chosen mode and the effective maximum.
     */
    private void resetCaptureConfig() {
        if (model != null) {
            model.mCaptureReadyMode = 0;
            model.isShadow = true;
            model.mCaptureMaxTimeMode = 15000;
            model.mCaptureMaxTime = 15000;
        }
    }

    /**
     * Puts speed back to off, mode 2 and speed 1.0 on the pref, icon, model and presenter. It then
     * aligns the speed bar's index and hides it, so a later bind or toggle starts from the
     * standard speed.
     */
    private void resetSpeedState() {
        if (model != null) {
            model.isSpeedOn = false;
            CommonPref.instance().putBoolean("pref_camera_speed_state", false);
            updateSpeedIcon(false);
            model.mSpeedMode = 2;
            presenter.setRecordSpeed(1.0f);
            presenter.setRecordSpeedValue(1.0f);
            model.mSpeed = 1.0f;

            RecordComponent comp = componentManager.getComponent("SpeedBarComponent");
            if (comp != null && comp instanceof SpeedBarComponent) {
                ((SpeedBarComponent) comp).applySpeedMode(model.mSpeedMode);
                ((SpeedBarComponent) comp).hideSpeedBar();
            }
        }
    }

    /**
     * A double tap anywhere in the filter container switches cameras exactly like the rotate
     * button, and also closes the material guide.
     */
    private void setupFilterGesture(View view) {
        VideoFilterLayout videoFilterContainer = view.findViewById(R.id.video_filter_container);
        // 滤镜页，双击屏幕切换摄像头
        videoFilterContainer.setVideoFilterTouchGestureDetector(new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleCamera();
                closeMaterialMv();
                // The SimpleOnGestureListener default returns false here.
                return super.onDoubleTap(e);
            }
        }));
    }

    /**
     * Called before most top-bar actions so that the material/MV guide is dismissed when it is
     * being forced on screen.
     */
    private void closeMaterialMv() {
        RecordComponent comp = componentManager.getComponent("NewMaterialMvEntryComponent");
        if (comp != null && comp instanceof NewMaterialMvEntryComponent) {
            ((NewMaterialMvEntryComponent) comp).hideGuideIfForced();
        }
    }

    /**
     * Looks the progress bar up through model.recordComponentManager rather than this component's
     * manager.
     */
    private RecordProgressBar getProgressBar() {
        return (RecordProgressBar) model.recordComponentManager.getComponent("RecordProgressBar");
    }

    /**
     * Skips all work when the model is missing or when shouldRecoverBeauty is set; in that second
     * case onRestore applies the draft's own values instead. Otherwise low-end devices zero the
     * model's beauty values and other devices enable beauty.
     */
    private void recoverBeautyIfNeeded() {
        if (model == null || model.shouldRecoverBeauty) {
            return;
        }
        if (DeviceUtil.isLowEndDevice()) {
            model.mBeautyIntensity = 0;
            model.mThinFace = 0;
            model.mBigEye = 0;
        } else {
            enableBeauty();
        }
    }

    /**
     * The flash button starts hidden when the front-camera pref is true, and that pref defaults to
     * true. The flash is therefore hidden on first run, and its show statistic is only reported
     * when it is visible.
     */
    private void bindClickListeners() {
        // item 点击监听
        rotateButton.setOnClickListener(v -> onSwitchClick(v));
        recordSetButton.setOnClickListener(v -> onSettingClick(v));
        speedButton.setOnClickListener(v -> onSpeedClick(v));
        beautyButton.setOnClickListener(v -> onBeautyClick(v));
        flashButton.setOnClickListener(v -> onFlashClick(v));
        flashButton.setVisibility(CommonPref.instance().getBoolean("pref_camera_front_state", true) ? View.INVISIBLE : View.VISIBLE);
        if (flashButton.getVisibility() == View.VISIBLE) {
            // 显示闪关灯，统计出现次数
            CameraStatistics.reportFlashShow();
        }
    }
    // 切换前后置摄像头
    private void onSwitchClick(View v) {
        // 800 ms debounce against double toggles.
        if (CommonUtils.isFastClick(800)) {
            return;
        }
        MLog.info("TopBarComponent","Switch Button Clicked");
        toggleCamera();
        closeMaterialMv();
        CameraStatistics.reportCameraSwitch();
    }
    // 设置
    private void onSettingClick(View v) {
        MLog.info("TopBarComponent","Setting Button Clicked");
        // Same 800 ms debounce as the other buttons, checked after logging.
        if (CommonUtils.isFastClick(800)) {
            return;
        }
        closeMaterialMv();
        tv.athena.core.sly.Sly.Companion.send(new SettingClickEvent());

        // The layout is inflated on every click, but a new menu is only built from it when none is
        // open; the dismiss listener below clears the reference so the next click builds again.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.record_new_setting_menu, null);
        if (settingMenu == null) {
            BubbleStyle mBubbleStyle = (BubbleStyle) rootView.findViewById(R.id.setting_menu_bubble_view);
            settingMenu = new RecordNewSettingMenu(rootView, mBubbleStyle, model, new RecordNewSettingMenu.IRecordNewSettingCallBack() {

                // When the chosen time equals the full effective maximum, the countdown point
                // moves to 60 * 1000 = 60000 ms and the marker is hidden. For example, with a
                // 15000 ms limit and time 15000 the marker disappears, while time 10000 puts the
                // point at 10000.
                @Override
                public void onAutoStopRecordingTime(int time) {
                    model.mCountDownProgress = time;
                    if (time == model.mCaptureMaxTime) {
                        getProgressBar().updateCountDownPoint(60 * 1000.0f);
                        getProgressBar().setCountDownVisibility(View.INVISIBLE);
                    } else {
                        getProgressBar().updateCountDownPoint(time);
                    }
                }

                @Override
                public void onBeautyFace(boolean isOn) {
                    presenter.setBeautyEffect(isOn);
                    presenter.setThinFaceEffect(isOn);
                    presenter.setBigEyeEffect(isOn);
                }

                @Override
                public void onDelayMode(int model) {
                    setCountdownMode(model);
                }

                @Override
                public void onRecordMaxTimeMode(int model) {
                    updateMaxRecordTime(model);
                }

                @Override
                public void onShadow(boolean isOn) {
                    // Assumes the shadow component is registered, since the lookup result is used
                    // directly.
                    getShadowComponent().setShadowEnabled(isOn);
                }
            });
            settingMenu.setMenuOffset(55);
            settingMenu.showArrowTo(recordSetButton, BubbleStyle.ArrowDirection.Up, 10);
            settingMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Clearing the reference lets the next settings click rebuild the menu and
                    // lets onDestroy skip dismissing an already closed one.
                    settingMenu = null;
                }
            });
        }

        // 统计打开设置页的次数
        CameraStatistics.reportSettingsOpen();
    }

    /**
     * Does nothing, not even updating the model, when the presenter is null. On uses torch mode
     * and off uses flash-off; toasts are optional so silent turn-offs (camera switch, stop) don't
     * announce themselves. While on, the button shows the turn-off drawable, and the turn-on
     * drawable otherwise.
     */
    public void applyFlashState(boolean isTurnOn, boolean showToast) {
        if (presenter == null) {
            return;
        }
        model.isFlashOn = isTurnOn;
        if (isTurnOn) {
            presenter.setFlashMode(CameraDataUtils.FlashMode.FlashTorch);
            if (showToast) {
                ToastHelper.showToast(activity.getString(R.string.flashlight_trun_on));
            }
        } else {
            presenter.setFlashMode(CameraDataUtils.FlashMode.FlashOff);
            if (showToast) {
                ToastHelper.showToast(activity.getString(R.string.flashlight_trun_off));
            }
        }
        if (flashButton != null) {
            flashButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    isTurnOn ? R.drawable.film_flash_turn_off : R.drawable.film_flash_turn_on, 0, 0);
        }
    }

    /**
     * Order is speed, then beauty, then capture limits.
     */
    public void resetCaptureState() {
        resetSpeedState();
        restoreBeautyState();
        resetCaptureConfig();
    }

    public void hideAllButtons() {
        recordSetButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        speedButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Effects are switched on first and then the saved intensities are applied on top. A null
     * presenter only logs, and the recovery step then returns without applying anything.
     */
    public void enableBeauty() {
        if (presenter != null) {
            presenter.setBeautyEffect(true);
            presenter.setThinFaceEffect(true);
            presenter.setBigEyeEffect(true);
        }else{
            Logger.log("TopBarComponent", "setBeautyAndThinFace, recordPresenter == null");
        }
        recoverBeautyParams();
    }

    /**
     * Persists the mode under "pref_camera_first_time_countdown" as well as updating the model.
     */
    public void setCountdownMode(int countdownMode) {
        model.mCaptureReadyMode = countdownMode;
        CommonPref.instance().putInt("pref_camera_first_time_countdown", countdownMode);
    }

    /**
     * Mode 0 means 15000 ms and any other value means 60000 ms; the effective maximum follows. The
     * progress bar is only reset when no break points have been recorded yet, so an in-progress
     * take keeps its markers.
     */
    public void setMaxTimeMode(int mode) {
        if (mode == 0) {
            model.mCaptureMaxTimeMode = 15000;
        } else {
            model.mCaptureMaxTimeMode = 60000;
        }
        model.mCaptureMaxTime = model.mCaptureMaxTimeMode;
        if (model.mBreakPoints <= 0) {
            RecordProgressBar progressBar = (RecordProgressBar) componentManager.getComponent("RecordProgressBar");
            if (progressBar != null) {
                progressBar.setProgressAndLeastPoint();
            }
        }
    }

    /**
     * The effective maximum is derived from mCaptureMaxTimeMode and the current music, and the
     * time argument does not enter into it. With music whose duration is below the mode, start
     * times reset to 0 and the duration is recomputed from musicInfoDuration in seconds. For
     * example, a 60000 ms mode with musicInfoDuration 30 gives 30000 ms, capping the maximum at
     * 30000 and toasting "30". With 90 it gives 90000 ms, so the maximum stays 60000. Without
     * music the maximum equals the mode.
     */
    public void updateMaxRecordTime(int time) {
        if (!TextUtils.isEmpty(model.mMusicPath) && model.mMusicDuration > 0) {
            if (model.mMusicDuration < model.mCaptureMaxTimeMode) {
                model.mMusicStartTime = 0;
                model.musicInfoStartTime = 0;
                model.mMusicDuration = model.musicInfoDuration * 1000;
                if (model.mMusicDuration < model.mCaptureMaxTimeMode) {
                    model.mCaptureMaxTime = model.mMusicDuration;
                    ToastHelper.showToast(String.format(activity.getString(R.string.music_time_record), "" + (model.mCaptureMaxTime / 1000)));
                } else {
                    model.mCaptureMaxTime = model.mCaptureMaxTimeMode;
                }
            } else {
                model.mCaptureMaxTime = model.mCaptureMaxTimeMode;
            }
        } else {
            model.mCaptureMaxTime = model.mCaptureMaxTimeMode;
        }

        if (getProgressBar() != null) {
            getProgressBar().updateProgressLayout();
        }
    }

    public void updateSpeedIcon(boolean isSpeedOn) {
        Resources resource = activity.getResources();
        Drawable drawable = resource.getDrawable(isSpeedOn ? R.drawable.film_speed_activted : R.drawable.film_speed);

        // setCompoundDrawables only draws a drawable with bounds set, so bounds are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        speedButton.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * The flash button is only reshown for the back camera; with the front camera it keeps
     * whatever visibility it had.
     */
    public void showAllButtons() {
        recordSetButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        speedButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        if (model.isFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    // 切换摄像头 双击或点击
    public void toggleCamera() {
        // Returns early when the presenter is gone; the target side is decided from the
        // presenter's current camera, not the model.
        if (presenter == null) {
            return;
        }
        int curCamera = presenter.getCurCamera();
        if (curCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
            model.isFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Moving to the front camera silently turns the torch off before the button is hidden.
            if (model.isFlashOn) {
                applyFlashState(false, false);
            }
            if (flashButton != null) {
                if (flashButton.getVisibility() != View.INVISIBLE) {
                    flashButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            model.isFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            if (flashButton != null) {
                if (flashButton.getVisibility() != View.VISIBLE) {
                    flashButton.setVisibility(View.VISIBLE);
                    // 显示闪关灯，统计出现次数
                    CameraStatistics.reportFlashShow();
                }
            }
        }
        // The front-state pref is written before switching so that bindClickListeners hides or
        // shows the flash correctly on the next bind.
        CommonPref.instance().putBoolean("pref_camera_front_state", model.isFacing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        presenter.switchCamera();

        // With no named filter the presenter filter is reset; otherwise the filter component
        // removes the current filter.
        if (TextUtils.isEmpty(model.mFilterName)) {
            presenter.resetFilter();
        } else {
            RecordFilterComponent comp = (RecordFilterComponent) componentManager.getComponent("RecordFilterComponent");
            if (comp != null) {
                comp.removeCurrentFilter();
            }
        }
    }

    /**
     * Only acts when the torch is on, and never toasts.
     */
    public void turnOffFlash() {
        if (model.isFlashOn) {
            applyFlashState(false, false);
        }
    }

    /**
     * Buttons must be found before listeners are bound. syncFacing copies the presenter's live
     * camera into the model, and the speed icon is redrawn from the model's flag.
     */
    @Override
    public void setView(View view) {
        super.setView(view);
        // 控件初始化
        recordSetButton = view.findViewById(R.id.record_set_btn);
        rotateButton = view.findViewById(R.id.record_rotate_btn);
        speedButton = view.findViewById(R.id.record_speed_btn);
        beautyButton = view.findViewById(R.id.record_beauty_btn);
        flashButton = view.findViewById(R.id.record_flash_btn);
        // 控件点击监听
        bindClickListeners();
        initEmptyHook();
        recoverBeautyIfNeeded();
        syncFacing();
        updateSpeedIcon(model.isSpeedOn);

        setupFilterGesture(view);
    }

    @Override
    public void onDestroy() {
        // Drops any pending hide callback and closes an open settings menu before the base
        // teardown.
        activity.getMainHandler().removeCallbacks(delayedHideTask);
        if (settingMenu != null) {
            settingMenu.dismissMenu();
        }
        super.onDestroy();
    }

    @Override
    public void onRecordFinish() {
        super.onRecordFinish();
        turnOffFlash();
    }

    /**
     * While recording with speed enabled the speed bar is hidden; onRecordStop shows it again.
     */
    @Override
    public void onRecordStart() {
        super.onRecordStart();
        boolean isSpeedOn = model.isSpeedOn;
        RecordComponent comp = componentManager.getComponent("SpeedBarComponent");
        if (comp != null && comp instanceof SpeedBarComponent) {
            if (isSpeedOn) {
                ((SpeedBarComponent) comp).hideSpeedBar();
            }
        } else {
            Logger.errorFormat("TopBarComponent", "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        boolean isSpeedOn = model.isSpeedOn;
        RecordComponent comp = componentManager.getComponent("SpeedBarComponent");
        if (comp != null && comp instanceof SpeedBarComponent) {
            if (isSpeedOn) {
                ((SpeedBarComponent) comp).showSpeedBar();
            }
        } else {
            Logger.errorFormat("TopBarComponent", "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        }
    }

    /**
     * Same visibility rules as showAllButtons.
     */
    @Override
    public void onResetCaptureUI() {
        rotateButton.setVisibility(View.VISIBLE);
        recordSetButton.setVisibility(View.VISIBLE);
        speedButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        if (model.isFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRestore() {
        // If the model and the presenter disagree on the camera, toggling brings the model in line
        // with the presenter's opposite side and switches the hardware.
        if (model.isFacing != presenter.getCurCamera()) {
            toggleCamera();
        }
        // For a restored draft each positive value is applied as an intensity, and a value of 0 or
        // less switches that effect off. For example, mBeautyIntensity 0.4 is applied, while
        // mBigEye 0 disables big-eye.
        if (model != null && model.shouldRecoverBeauty) {
            Logger.info("TopBarComponent", "drft resume beatuty" + model.mBeautyIntensity + " " + model.mThinFace + " " + model.mBigEye);
            if (presenter != null) {
                if (model.mBeautyIntensity> 0) {
                    presenter.setBeautyIntensity(model.mBeautyIntensity);
                } else {
                    presenter.setBeautyEffect(false);
                }
                if (model.mThinFace > 0) {
                    presenter.setThinFaceIntensity(model.mThinFace);
                } else {
                    presenter.setThinFaceEffect(false);
                }
                if (model.mBigEye > 0) {
                    presenter.setBigEyeIntensity(model.mBigEye);
                } else {
                    presenter.setBigEyeEffect(false);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        turnOffFlash();
    }

    /**
     * Hides all five buttons, the same as hideAllButtons.
     */
    public void hideTopButtons() {
        recordSetButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        speedButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
    }

    private ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }

    private void syncFacing() {
        // Dereferences the presenter, so setView assumes one is attached.
        model.isFacing = presenter.getCurCamera();
    }

    private void initEmptyHook() {
    }

    /**
     * Public toggle path that always shows the on/off toast.
     */
    public void setFlashOn(boolean isTurnOn) {
        applyFlashState(isTurnOn, true);
    }

    @Override
    public String getComponentName() {
        return "TopBarComponent";
    }

    @Override
    public void showRecordHomeFragment() {
        // Returning to the record home resets the countdown to 0 and persists it.
        setCountdownMode(0);
    }
}
