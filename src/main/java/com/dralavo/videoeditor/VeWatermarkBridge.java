/*
 * Supplies the video editor's watermark hooks. Only the FilterSession path builds real effects,
 * through the shared WatermarkMaskUtils instance. The other hooks return fixed results: null, or
 * an empty View for the button.
 */
package com.dralavo.videoeditor;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrabex.gpuimagefilter.filter.FilterSession;
import com.vi.utils.WatermarkMaskUtils;
import com.ixvera.bi.videoeditor.interfaces.IVeWatermark;

import java.util.List;

import app.AppContext;

/**
 * 水印相关
 */
class VeWatermarkBridge implements IVeWatermark {
    /**
     * The object must be a FilterSession, or the cast throws ClassCastException. The effects are
     * built for the given video height.
     */
    @Override
    public List<Integer> addOfficialWatermarkByYMR(@NonNull Object object, int video_height) {
        List<Integer> effects;
        WatermarkMaskUtils watermarkMaskUtils = WatermarkMaskUtils.getInstance();
        // The effects are built with the global app context and the current user id passed as
        // text, and the list returned by WatermarkMaskUtils is handed back unchanged.
        effects = watermarkMaskUtils.buildWatermarkEffects((FilterSession) object, AppContext.context,
             String.valueOf(AppContext.getUid()), video_height);

        return effects;
    }

    @Override
    public List<Object> addOfficialWatermarkBySkyMedia(@NonNull Object object, int video_height) {
        return null;
    }

    @Override
    public View getWatermarkBtnView(@NonNull ViewGroup parent) {
        return new View(parent.getContext());
    }
}
