package com.ixvera.bi.videoeditor.interfaces;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Hooks for adding an official watermark. The default returns null from every method, so
 * null-check each result.
 */
public interface IVeWatermark {
    /**
     * 获取水印编辑界面中用于调用水印API的按钮的View实例
     *
     * @param container 父容器
     * @return 返回按钮实例
     */
    @Nullable
    View getWatermarkBtnView(@NonNull ViewGroup container);

    /**
     * 调用YMR水印API添加水印
     *
     * @param orginPath 原始素材
     * @param mediaType 素材类型
     */
    List<Integer> addOfficialWatermarkByYMR(@NonNull Object orginPath, int mediaType);

    /**
     * 调用SkyMedia水印API添加水印
     *
     * @param orginPath 原始素材
     * @param mediaType 素材类型
     */
    List<Object> addOfficialWatermarkBySkyMedia(@NonNull Object orginPath, int mediaType);
}
