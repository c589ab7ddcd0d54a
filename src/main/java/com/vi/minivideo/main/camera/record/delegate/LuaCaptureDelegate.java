/*
 * Applies capture events received through the LuaCallBackManager to the recording screen. The
 * constructor registers one listener. Each event handler copies its values into the shared
 * RecordModel or into fields here, and most then post a runnable to a main-looper handler. That
 * runnable looks up a component by name and applies the values. Because the runnables read the
 * fields only when they run, several events that arrive before a run leave just the latest values
 * in effect. release clears pending runnables, and changeSpeed sends speed changes back as JSON
 * through the presenter.
 */
package com.vi.minivideo.main.camera.record.delegate;

import android.os.Handler;
import android.os.Looper;

import com.vi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.vi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.vi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.vi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.vi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.vi.minivideo.main.camera.record.lua.capture.LuaCaptureEvent;
import com.vi.minivideo.main.camera.record.lua.capture.LuaCaptureEventListener;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.vi.minivideo.main.camera.record.setting.RecordNewSettingMenu;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

import recordevent.CallPauseRecordEvent;
import recordevent.CallStartRecordEvent;

import preview.RecordPreviewComponent;

import tv.athena.core.sly.Sly;

public class LuaCaptureDelegate {
    private RecordModel model;
    private RecordPresenter presenter;
    private LuaCallBackManager callBackManager;

    /**
     * From the last filter event: enable 1 turns the filter on, -1 leaves it unchanged and any
     * other value turns it off; a negative index leaves the position unchanged.
     */
    public int filterEnable;
    public int filterSetIndex;
    /**
     * Replaced, not merged, on every speed bar event; an event without a list clears it.
     */
    public ArrayList<Integer> disableIndexes = new ArrayList<>();
    public int speedSetIndex;

    private int countDownValue;

    private LuaCaptureListener listener;

    /**
     * Component updates run on the main thread through this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LuaCaptureDelegate(RecordModel model, RecordPresenter presenter, LuaCallBackManager callBackManager) {
        this.model = model;
        this.presenter = presenter;
        this.callBackManager = callBackManager;

        this.callBackManager.addListener(eventListener);
    }

    /**
     * Each update is held in its own field so release can remove it by reference.
     */
    private Runnable speedBarRunnable = () -> updateSpeedBar();

    private Runnable countDownRunnable = () -> updateCountDown();

    private Runnable cameraRunnable = () -> updateCamera();

    private Runnable musicRunnable = () -> updateMusicButton();

    private Runnable previewRunnable = () -> updatePreviewButton();

    private Runnable filterRunnable = () -> updateFilter();

    private int maxTimeSetIndex = 0;

    private Runnable maxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Components are looked up on every run, so a missing top bar simply skips the update.
            if (getTopBar() == null)
                return;
            getTopBar().setMaxTimeMode(maxTimeSetIndex);
        }
    };

    private LuaCaptureEventListener eventListener = new LuaCaptureEventListener() {
        @Override
        protected void onPreviewBtnAble(LuaCaptureEvent.PreviewBtnEvent event) {
            // Model flags treat 1 as enabled and any other value as disabled.
            model.previewBtnEnable = event.enable == 1;
            handler.post(previewRunnable);
        }

        @Override
        public void onFilter(LuaCaptureEvent.FilterEvent event) {
            filterEnable = event.enable;
            filterSetIndex = event.setIndex;
            handler.post(filterRunnable);
        }

        // Touch, capture button and focus flags are only stored in the model; nothing is posted
        // for them.
        @Override
        protected void onTouchAble(LuaCaptureEvent.TouchEvent event) {
            model.touchEnable = event.enable == 1;
        }

        @Override
        protected void onCaptureBtn(LuaCaptureEvent.CaptureBtnEvent event) {
            model.captureBtnEnable = event.clickable == 1;
            model.captureBtnEnableHint = event.hint;
        }

        @Override
        protected void onCaptureMaxTime(LuaCaptureEvent.CaptureMaxTimeEvent event) {
            // An enable of -1 leaves both the flag and the max time mode unchanged; any other
            // value sets the flag and posts the index to the top bar.
            if (event.enable != -1) {
                model.captureMaxTimeEnable = event.enable == 1;
            }

            if (event.enable != -1) {
                maxTimeSetIndex = event.setIndex;
                handler.post(maxTimeRunnable);
            }

            // This only ever sets the static menu flag to true; nothing here clears it.
            if (event.enable == 1) {
                RecordNewSettingMenu.stickerGameActive = true;
            }
        }

        @Override
        protected void onCountDown(LuaCaptureEvent.CountDownEvent event) {
            // Index 0 maps to 6, index 1 to 3 and any other index to 0, and that value goes to the
            // top bar's countdown mode.
            if (event.setIndex == 0) {
                countDownValue = 6;
            } else if (event.setIndex == 1) {
                countDownValue = 3;
            } else {
                countDownValue = 0;
            }
            handler.post(countDownRunnable);
        }

        @Override
        protected void onFocusAble(LuaCaptureEvent.FocusEvent event) {
            model.focusEnable = event.enable == 1;
        }

        @Override
        protected void onCamera(LuaCaptureEvent.CameraEvent event) {
            // The camera toggle is posted only when the model's facing equals the event's
            // position.
            if (model.isFacing == event.position) {
                handler.post(cameraRunnable);
            }
        }

        @Override
        protected void onFlashLight(LuaCaptureEvent.FlashLightEvent event) {
            // Ignored when facing is 1; otherwise the top bar is called only when the requested
            // state differs from the current one, e.g. open 1 while the flash is off turns it on.
            if (model.isFacing == 1) {
                return;
            }

            int flash = model.isFlashOn ? 1 : 0;
            if (event.open != flash) {
                if (getTopBar() != null)
                    getTopBar().setFlashOn(event.open == 1);
            }
        }

        @Override
        protected void onSpeedBar(LuaCaptureEvent.SpeedBarEvent event) {
            // A visible of -1 keeps the current speed bar visibility, while the index and the
            // disable list are always taken from the event.
            if (event.visible != -1) {
                model.isSpeedOn = event.visible == 1;
            }

            speedSetIndex = event.setIndex;

            disableIndexes.clear();
            if (event.disableIndex != null) {
                disableIndexes.addAll(event.disableIndex);
            }

            handler.post(speedBarRunnable);
        }

        @Override
        protected void onPauseRecord(LuaCaptureEvent.PauseRecordEvent event) {
            // Pause and start requests are sent through Sly instead of being posted to the
            // handler.
            Sly.Companion.send(new CallPauseRecordEvent());
        }

        @Override
        protected void onStartRecord(LuaCaptureEvent.StartRecordEvent event) {
            Sly.Companion.send(new CallStartRecordEvent());
        }

        @Override
        protected void onMusicBtnAble(LuaCaptureEvent.MusicBtnEvent event) {
            // The listener hears of the event before the model flag changes and before the button
            // update runs.
            if (listener != null)
                listener.onMusicBtnAble();
            model.musicBtnEnable = event.enable == 1;
            handler.post(musicRunnable);
        }
    };

    private void updatePreviewButton() {
        RecordPreviewComponent previewComponent = (RecordPreviewComponent) model.recordComponentManager.getComponent("RecordPreviewComponent");
        if (previewComponent != null) previewComponent.setPreviewBtnEnable(model.previewBtnEnable);
    }

    /**
     * 处理滤镜
     */
    private void updateFilter() {
        // Position and enable apply independently: index -1 with enable 1 only turns the filter
        // on.
        RecordFilterComponent filterComponent = (RecordFilterComponent) model.recordComponentManager.getComponent("RecordFilterComponent");
        if (filterComponent != null) {
            if (filterSetIndex >= 0) {
                filterComponent.setFilterPosition(filterSetIndex);
            }
            if (filterEnable != -1) {
                filterComponent.setFilterEnabled(filterEnable == 1, LuaCaptureDelegate::onFilterDone);
            }
        }
    }

    private static void onFilterDone() {

    }

    private TopBarComponent getTopBar() {
        return (TopBarComponent) model.recordComponentManager.getComponent("TopBarComponent");
    }

    /**
     * 處理變速條
     */
    private void updateSpeedBar() {
        // If the component is missing, the error is only logged, so visibility, options and the
        // top bar icon all stay unchanged.
        if (model.recordComponentManager.getComponent("SpeedBarComponent") == null) {
            MLog.error("LuaCaptureDelegate", "SpeedBarComponent is null");
        } else {
            SpeedBarComponent speedBarComponent = (SpeedBarComponent) model.recordComponentManager.getComponent("SpeedBarComponent");
            if (model.isSpeedOn) {
                speedBarComponent.showSpeedBar();
            } else {
                speedBarComponent.hideSpeedBar();
            }

            // Disabled options are applied on every run, even when the list is empty.
            speedBarComponent.setSpeedOptions(disableIndexes);

            // -99 时不修改档位，否则按偏移 2 换算
            if (speedSetIndex != -99)
                speedBarComponent.applySpeedMode(speedSetIndex + 2);

            if (getTopBar() != null)
                getTopBar().updateSpeedIcon(model.isSpeedOn);
        }
    }

    private void updateCountDown() {
        if (getTopBar() != null)
            getTopBar().setCountdownMode(countDownValue);
    }

    private void updateCamera() {
        if (getTopBar() != null)
            getTopBar().toggleCamera();
    }

    /**
     * 根据模型更新音乐入口按钮
     */
    private void updateMusicButton() {
        MusicEntryComponent musicEntryComponent = (MusicEntryComponent) model.recordComponentManager.getComponent("MusicEntryComponent");
        if (musicEntryComponent != null) {
            // true resumes the music entry and false hides it.
            if (model.musicBtnEnable) {
                musicEntryComponent.resumeMusic();
            } else {
                musicEntryComponent.hideMusicEntry();
            }
        }
    }

    /**
     * Cancels all seven runnables that event handlers may have posted but that have not yet run.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(speedBarRunnable);
            handler.removeCallbacks(countDownRunnable);
            handler.removeCallbacks(cameraRunnable);
            handler.removeCallbacks(musicRunnable);
            handler.removeCallbacks(previewRunnable);
            handler.removeCallbacks(filterRunnable);
            handler.removeCallbacks(maxTimeRunnable);
        }
    }

    public void changeSpeed(int recordSpeed, int index) {
        // A recordSpeed of zero or less sends nothing. Otherwise an event with code 1999 and the
        // chosen index is turned into JSON by GsonUtil and passed to the presenter along with
        // recordSpeed.
        if (recordSpeed > 0) {
            LuaCaptureEvent.OnSpeedChangeEvent event = new LuaCaptureEvent.OnSpeedChangeEvent();
            event.event = 1999;
            event.setIndex = index;
            presenter.setGameWithJson(recordSpeed, GsonUtil.toJson(event));
        }
    }

    public void setListener(LuaCaptureListener listener) {
        this.listener = listener;
    }

    public interface LuaCaptureListener {
        void onMusicBtnAble();
    }
}
