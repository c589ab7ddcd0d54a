/*
 * Factory that supplies one instance per pluggable service of the editor, covering UI, media,
 * analytics, storage and server access. Every creator is annotated @Nullable, so the caller must
 * handle a null return. Each method stands alone, and no call order is required.
 */
package com.ixvera.bi.videoeditor.interfaces;

import androidx.annotation.Nullable;

import com.ixvera.bi.videoeditor.interfaces.interceptor.IVeImgInputInterceptor;
import com.ixvera.bi.videoeditor.mediapicker.IMediaPicker;
import com.ixvera.bi.videoeditor.serverapi.ServerAPIService;
import com.ixvera.bi.videoeditor.serviceimage.ServerImageService;

public interface IVeServicesFactory {
    @Nullable
    IUIConfig createUIConfig();

    @Nullable
    IMediaPicker createMediaPickerSrv();

    @Nullable
    IVeTheme createThemeSrv();

    @Nullable
    IVeStatistics createStatisticsSrv();

    @Nullable
    IVeVenus createVenusSrv();

    @Nullable
    IVeWatermark createWatermarkSrv();

    @Nullable
    IVeReport createReportSrv();

    @Nullable
    IVeUserInfo createUserInfoSrv();

    @Nullable
    IVeCache createCacheSrv();

    @Nullable
    IVeImgInputInterceptor createImgInputInterceptor();

    @Nullable
    IVeToast createToastSrv();

    @Nullable
    IVeTTS createTTSSrv();

    @Nullable
    IVeProEditor createProEditorSrv();

    @Nullable
    ServerImageService createServerImageService();

    @Nullable
    ServerAPIService createServerAPIService();
}
