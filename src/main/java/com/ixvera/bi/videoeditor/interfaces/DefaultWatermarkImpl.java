/*
 * Offers no watermarking: no button view is supplied for the container, and both watermark calls
 * return null rather than a list.
 */
package com.ixvera.bi.videoeditor.interfaces;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class DefaultWatermarkImpl implements IVeWatermark {
    @Nullable
    @Override
    public View getWatermarkBtnView(@NonNull ViewGroup container) {
        return null;
    }

    /**
     * Null, not an empty list; callers must check before iterating.
     */
    @Override
    public List<Integer> addOfficialWatermarkByYMR(@NonNull Object orginPath, int mediaType) {
        return null;
    }

    @Override
    public List<Object> addOfficialWatermarkBySkyMedia(@NonNull Object orginPath, int mediaType) {
        return null;
    }
}
