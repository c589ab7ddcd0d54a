/*
 * Supplies the video editor with its host-side services. Each create method builds a fresh
 * implementation from this package, except the media picker, which comes from the AxisService
 * registry. Five services return null: server image service, UI config, theme, pro editor and
 * image input interceptor. Because each call creates a new object, two calls give separate
 * instances, though ServerAPIRepositoryImpl instances still share one static Retrofit client.
 */
package com.dralavo.videoeditor;

import androidx.annotation.Nullable;

import app.axis.AxisService;

import com.ixvera.bi.videoeditor.interfaces.IUIConfig;
import com.ixvera.bi.videoeditor.interfaces.IVeCache;
import com.ixvera.bi.videoeditor.interfaces.IVeProEditor;
import com.ixvera.bi.videoeditor.interfaces.IVeReport;
import com.ixvera.bi.videoeditor.interfaces.IVeServicesFactory;
import com.ixvera.bi.videoeditor.interfaces.IVeStatistics;
import com.ixvera.bi.videoeditor.interfaces.IVeTTS;
import com.ixvera.bi.videoeditor.interfaces.IVeTheme;
import com.ixvera.bi.videoeditor.interfaces.IVeToast;
import com.ixvera.bi.videoeditor.interfaces.IVeUserInfo;
import com.ixvera.bi.videoeditor.interfaces.IVeVenus;
import com.ixvera.bi.videoeditor.interfaces.IVeWatermark;
import com.ixvera.bi.videoeditor.interfaces.interceptor.IVeImgInputInterceptor;
import com.ixvera.bi.videoeditor.mediapicker.IMediaPicker;
import com.ixvera.bi.videoeditor.serverapi.ServerAPIService;
import com.ixvera.bi.videoeditor.serviceimage.ServerImageService;

public class VeServicesFactoryImpl implements IVeServicesFactory {

    @Nullable
    @Override
    public IVeReport createReportSrv() {
        return new VeReportImpl();
    }

    @Nullable
    @Override
    public IVeToast createToastSrv() {
        return new VeToastImpl();
    }

    @Nullable
    @Override
    public IVeVenus createVenusSrv() {
        return new VenusVeBridge();
    }

    @Nullable
    @Override
    public ServerAPIService createServerAPIService() {
        return new ServerAPIRepositoryImpl();
    }

    @Nullable
    @Override
    public ServerImageService createServerImageService() {
        return null;
    }

    @Nullable
    @Override
    public IUIConfig createUIConfig() {
        return null;
    }

    @Override
    public IVeCache createCacheSrv() {
        return new VeCacheImpl();
    }

    @Nullable
    @Override
    public IMediaPicker createMediaPickerSrv() {
        // Not created here; it is fetched from the service registry on every call, so the result
        // depends on what is registered for IMediaPicker.
        return AxisService.factory.getService(IMediaPicker.class);
    }

    @Nullable
    @Override
    public IVeStatistics createStatisticsSrv() {
        return new VeStatisticsImpl();
    }

    @Nullable
    @Override
    public IVeWatermark createWatermarkSrv() {
        return new VeWatermarkBridge();
    }

    @Nullable
    @Override
    public IVeTheme createThemeSrv() {
        return null;
    }

    @Nullable
    @Override
    public IVeProEditor createProEditorSrv() {
        return null;
    }

    @Nullable
    @Override
    public IVeImgInputInterceptor createImgInputInterceptor() {
        return null;
    }

    @Nullable
    @Override
    public IVeUserInfo createUserInfoSrv() {
        return new VeUserInfoImpl();
    }

    @Override
    public IVeTTS createTTSSrv() {
        return new VeTtsImpl();
    }

}
