package com.vi.minivideo.main.camera.record.lua.capture;

import com.vi.minivideo.main.camera.record.lua.LuaEventListener;
import com.vi.minivideo.util.GsonUtil;

/** Takes the capture-control events of a Lua effect, one method per event. */
public abstract class LuaCaptureEventListener extends LuaEventListener {

    @Override
    protected void dispatch(int event, String json) {
        switch (event) {
            case LuaCaptureEvent.PREVIEW_BTN:
                onPreviewBtnAble(GsonUtil.fromJson(json, LuaCaptureEvent.PreviewBtnEvent.class));
                break;
            case LuaCaptureEvent.FILTER:
                onFilter(GsonUtil.fromJson(json, LuaCaptureEvent.FilterEvent.class));
                break;
            case LuaCaptureEvent.TOUCH:
                onTouchAble(GsonUtil.fromJson(json, LuaCaptureEvent.TouchEvent.class));
                break;
            case LuaCaptureEvent.CAPTURE_BTN:
                onCaptureBtn(GsonUtil.fromJson(json, LuaCaptureEvent.CaptureBtnEvent.class));
                break;
            case LuaCaptureEvent.CAPTURE_MAX_TIME:
                onCaptureMaxTime(GsonUtil.fromJson(json, LuaCaptureEvent.CaptureMaxTimeEvent.class));
                break;
            case LuaCaptureEvent.COUNT_DOWN:
                onCountDown(GsonUtil.fromJson(json, LuaCaptureEvent.CountDownEvent.class));
                break;
            case LuaCaptureEvent.FOCUS:
                onFocusAble(GsonUtil.fromJson(json, LuaCaptureEvent.FocusEvent.class));
                break;
            case LuaCaptureEvent.CAMERA:
                onCamera(GsonUtil.fromJson(json, LuaCaptureEvent.CameraEvent.class));
                break;
            case LuaCaptureEvent.FLASH_LIGHT:
                onFlashLight(GsonUtil.fromJson(json, LuaCaptureEvent.FlashLightEvent.class));
                break;
            case LuaCaptureEvent.SPEED_BAR:
                onSpeedBar(GsonUtil.fromJson(json, LuaCaptureEvent.SpeedBarEvent.class));
                break;
            case LuaCaptureEvent.PAUSE_RECORD:
                onPauseRecord(GsonUtil.fromJson(json, LuaCaptureEvent.PauseRecordEvent.class));
                break;
            case LuaCaptureEvent.START_RECORD:
                onStartRecord(GsonUtil.fromJson(json, LuaCaptureEvent.StartRecordEvent.class));
                break;
            case LuaCaptureEvent.MUSIC_BTN:
                onMusicBtnAble(GsonUtil.fromJson(json, LuaCaptureEvent.MusicBtnEvent.class));
                break;
            default:
                break;
        }
    }

    protected abstract void onPreviewBtnAble(LuaCaptureEvent.PreviewBtnEvent event);

    public abstract void onFilter(LuaCaptureEvent.FilterEvent event);

    protected abstract void onTouchAble(LuaCaptureEvent.TouchEvent event);

    protected abstract void onCaptureBtn(LuaCaptureEvent.CaptureBtnEvent event);

    protected abstract void onCaptureMaxTime(LuaCaptureEvent.CaptureMaxTimeEvent event);

    protected abstract void onCountDown(LuaCaptureEvent.CountDownEvent event);

    protected abstract void onFocusAble(LuaCaptureEvent.FocusEvent event);

    protected abstract void onCamera(LuaCaptureEvent.CameraEvent event);

    protected abstract void onFlashLight(LuaCaptureEvent.FlashLightEvent event);

    protected abstract void onSpeedBar(LuaCaptureEvent.SpeedBarEvent event);

    protected abstract void onPauseRecord(LuaCaptureEvent.PauseRecordEvent event);

    protected abstract void onStartRecord(LuaCaptureEvent.StartRecordEvent event);

    protected abstract void onMusicBtnAble(LuaCaptureEvent.MusicBtnEvent event);
}
