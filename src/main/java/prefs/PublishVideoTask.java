/*
 * Runs one local video's publish as a chain of status codes. run checks the preconditions and
 * reports 33 (start). It then uses preloadParams if they are complete, or queries upload
 * parameters, and hands the cover and video paths to UploadService with a 120 second timeout.
 * Status 36 carries the uploaded URLs into publishVideoInfo, whose server reply becomes 37;
 * onVideoInfoUploaded validates it and raises 40, which ends in onSuccess. Most failures report
 * 35, which stops the timer and calls onFailed. Network calls run on the io scheduler and deliver
 * on the main thread, with their subscriptions held in disposables.
 */
package prefs;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.vi.basesdk.util.NetworkUtils2;
import com.vi.minivideo.expose.ExposeTask;
import com.vi.minivideo.opt.ExposePrivate;
import com.vi.minivideo.opt.LocalVideo;
import com.vi.minivideo.opt.LocalVideoStore;
import com.vi.minivideo.upload.UploadService;
import com.vi.minivideo.upload.data.OssInfoBean;
import com.vi.minivideo.upload.data.OssUploadParams;
import com.vi.minivideo.upload.data.PublishVideoParams;
import com.vi.minivideo.upload.data.VideoInfoUploadRespBean;
import com.vi.minivideo.upload.oss.VideoUploadClient;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import logging.Logger;
import publish.PublishParamSource;

public class PublishVideoTask extends ExposeTask {
    private static final String TAG = PublishVideoTask.class.getSimpleName();
    /**
     * Expose target of the video, fetched once in the constructor; upload file names, tokens, URLs
     * and modify times are written onto it as the publish advances.
     */
    private ExposePrivate expose;


    /**
     * Upload timeout handle, kept outside disposables so progress callbacks can cancel it on its
     * own through disposeTimer.
     */
    private Disposable timer;

    /**
     * Used directly by run only when it has a security token, file names and URLs; otherwise run
     * queries fresh parameters.
     */
    private OssUploadParams preloadParams;
    private LocalVideoStore localVideoHelper;

    /**
     * Holds the params query and video-info request subscriptions; onSuccess disposes it,
     * cancelling any request still in flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Picks the upload-params endpoint in queryUploadParams, where 2 selects the per-user call.
     */
    private int publishType;

    /**
     * Copies the upload time, cover URL and video URL (null becomes empty) onto expose and saves
     * the video before posting, so these values are stored even if the request fails. The reply
     * arrives on the main thread in onVideoInfoResponse or onVideoInfoError.
     */
    private void publishVideoInfo(Bundle extras) {

        String coverImg = extras.getString("key_cover_url");
        String urlPath = extras.getString("key_video_url");
        long bs2UploadTime = extras.getLong("key_bs2_upload");
        MLog.info(TAG, "uploadVideoInfo mPublishType = %s, start videoUrl :%s", publishType, urlPath);

        expose.bs2UploadTime = bs2UploadTime;
        expose.upSnapshotUrl = coverImg;
        expose.upResUrl = urlPath != null ? urlPath : "";
        localVideoHelper.save(video);

        // fromType 1 and type 2 go unchanged into the PublishVideoParams fields of those names.
        Observable<VideoInfoUploadRespBean.DataBean> observable = VideoUploadClient.getInstance().uploadVideoInfoForUser(buildPublishParams(1, 2));


        disposables.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoInfoResponse, this::onVideoInfoError)
        );
    }

    //失败上报逻辑
    private void reportFetchParamsError(String message) {
        // Sends the message out as status 35, so onStatus aborts the upload.
        MLog.error(TAG, "fetchUploadParamsFail   msg:" + message);
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        onStatus(35, bundle);
    }

    /**
     * Location comes from the expose longitude and latitude, and the MD5 is a Base64 digest of the
     * file at expose.dst. An IOException sends an empty MD5 rather than failing the publish. Most
     * strings pass through emptyIfNull; duration, size, material info and needSaveLocal pass as
     * they are.
     */
    private PublishVideoParams buildPublishParams(int fromType, int type){

        PublishVideoParams.PublishLocationInfo publishLocationInfo = new PublishVideoParams.PublishLocationInfo(expose.locationLongitude, expose.locationLatitude);  //地址
        String fileMd5;
        try {
            fileMd5 = BinaryUtil.calculateBase64Md5(expose.dst);
        } catch (IOException e) {
            Logger.errorWithThrowable(TAG, "get oss md5 error", e);
            fileMd5 = "";
        }

        return new PublishVideoParams(
                emptyIfNull(expose.upResDesc),
                emptyIfNull(expose.upResUrl),
                emptyIfNull(expose.upSnapshotUrl),
                emptyIfNull(expose.upDpi),
                expose.upDuration,
                expose.upSize,
                type,
                emptyIfNull(expose.upVideoMd5),
                emptyIfNull(expose.upExtendInfo),
                PublishParamSource.get(),
                fromType,
                emptyIfNull(expose.uploadWay),
                emptyIfNull(expose.templateId),
                expose.materialInfo  ,publishLocationInfo,
                fileMd5,
                expose.needSaveLocal);
    }


    /**
     * Needs at least two file names because startUpload reads index 0 for the cover and index 1
     * for the video; null params or a shorter list report 35 instead.
     */
    private void handleUploadParams(OssUploadParams params) throws Exception {
        if (params != null && params.fileNameList.size() >= 2) {
            startUpload(params);
        } else {
            reportFetchParamsError("params is error!");
        }
    }

    /**
     * The throwable's message, possibly null, becomes the 35 message.
     */
    private void onQueryParamsError(Throwable error) throws Exception {
        reportFetchParamsError(error.getMessage());
        error.printStackTrace();
    }

    /**
     * Fires 120 seconds after startUpload unless a progress callback disposed the timer first.
     */
    private void onUploadTimeout(Long l) throws Exception {
        MLog.info(TAG, "timeoutStart Service upload time out!");
        onStatus(35, new Bundle());
    }

    /**
     * A reply without data carries its message and code out as status 39, which onStatus here does
     * not act on. With data, resid, code, message and uploadedStatus go out as 37 for
     * onVideoInfoUploaded to check.
     */
    private void onVideoInfoResponse(VideoInfoUploadRespBean.DataBean dataBean) throws Exception {
        if (dataBean.data == null) {
            Bundle extras = new Bundle();
            extras.putString("message", dataBean.message);
            extras.putInt("code", dataBean.code);
            onStatus(39, extras);
            MLog.error(TAG, "uploadVideoInfo onError! Code: %s Msg: %s ", dataBean.code, dataBean.message);
            return;
        }

        VideoInfoUploadRespBean.DataBean.ResultBean resultBean = dataBean.data;

        MLog.info(TAG, "uploadVideoInfo onSuc:" + resultBean);
        Bundle extras = new Bundle();
        extras.putLong("resId", resultBean.resid);
        extras.putString("message", dataBean.message);
        extras.putInt("code", dataBean.code);
        extras.putLong("status", resultBean.uploadedStatus);
        onStatus(37, extras);
    }

    private void onVideoInfoError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error(TAG, "uploadVideoInfo onFail:" + throwable.getMessage());
        onStatus(35, new Bundle());
    }

    /**
     * Stops the timeout first so it cannot raise another 35 after the task has already failed.
     */
    private void abortUpload(){
        disposeTimer();
        onFailed();
    }

    /**
     * Status 36 without a bundle has no URLs to publish, so it counts as an error.
     */
    private void handleUploadFinished(Bundle bundle) {
        if(bundle == null) {
            onStatus(35, new Bundle());
            return;
        }

        publishVideoInfo(bundle);

    }

    private void queryUploadParams() {
        // A publishType of 2 selects the user endpoint with argument 2. Every other value uses
        // getUploadParams.
        Observable<OssInfoBean.DataBean> observer = publishType == 2?
                VideoUploadClient.getInstance().getUploadParamsForUser(2):
                VideoUploadClient.getInstance().getUploadParams();

        // The DataBean is converted to OssUploadParams on the io thread; handleUploadParams and
        // onQueryParamsError then run on the main thread.
        disposables.add(
                observer.subscribeOn(Schedulers.io())
                        .map(PublishVideoTask::toUploadParams)
                        .observeOn(AndroidSchedulers.mainThread()) //切换回主线程
                        .subscribe(this::handleUploadParams, this::onQueryParamsError));
    }

    private void disposeTimer() {
        if (timer != null && !timer.isDisposed()) {
            MLog.info(TAG, "onProgress disposable timer!");
            timer.dispose();
        }
    }

    /**
     * The cover and video get the same security token. Local paths are set in the same order as
     * the file names, cover then video, so each path lines up with its server name. UploadService
     * reports back through bridge, and the timeout starts only after the service is launched.
     */
    private void startUpload(OssUploadParams params) {
        expose.upCoverFileName = params.fileNameList.get(0);
        expose.upCoverToken = params.securityToken;

        expose.upSrcFileName = params.fileNameList.get(1);
        expose.upSrcToken = params.securityToken;

        params.filePathList = new ArrayList<>(2); // 直接赋值
        params.filePathList.add(expose.cover);
        params.filePathList.add(expose.dst);

        UploadService.start(BasicConfig.getInstance().getAppContext(), this.bridge, params);
        startTimeoutTimer();
    }

    @CallSuper
    @Override
    public void onSuccess(Bundle extras) {
        super.onSuccess(extras);
        MLog.info(TAG, "onSuccess:" + extras);
        // Cancels any request still outstanding once the publish completes; the timer is not in
        // this set.
        disposables.dispose();
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        // Any progress cancels the timeout, so the 120 second limit covers only the wait for the
        // first progress report.
        disposeTimer();
    }

    @CallSuper
    @Override
    public void onStatus(int status, Bundle extras) {
        // The superclass sees every status, even after cancellation; only the handling below is
        // skipped. Statuses 33, 35 and 40 stamp one modify time on both video and expose, while 36
        // and 37 pass their bundle to the next stage.
        super.onStatus(status, extras);
        if (isCancelled()) {
            return;
        }

        if (status == 33) {
            MLog.info(TAG, "onStatus STATUS_START id:" + video.id);
            video.modify = expose.modify = System.currentTimeMillis();
            onStart();

        } else if (status == 35) {
            MLog.info(TAG, "onStatus STATUS_ERROR id:" + video.id);
            video.modify = expose.modify = System.currentTimeMillis();
            abortUpload();

        } else if (status == 36){
            MLog.info(TAG, "onStatus STATUS_UPLOAD_FINISH id:" + video.id);
            handleUploadFinished(extras);

        } else if (status == 37){
            MLog.info(TAG, "onStatus STATUS_VIDEOINFO_UPLOAD id:" + video.id);
            onVideoInfoUploaded(extras);

        } else if (status == 40) {
            MLog.info(TAG, "onStatus STATUS_PUBLISH_FINISH id:" + video.id);
            video.modify = expose.modify = System.currentTimeMillis();
            onSuccess(extras);
        }
    }

    @Override
    public void run() {
        if (isCancelled()) {
            MLog.error(TAG, "cancel");
            return;
        }

        // Each failed precondition reports 35 and returns before any upload: no network, a
        // duration below 1.9 (for example 1.5), or a cover or video path that is empty or not on
        // disk.
        if (!NetworkUtils2.isNetworkAvailable()) {
            MLog.error(TAG, "network invailiable!");
            onStatus(35, new Bundle());
            return;
        }

        if (expose.duration < 1.9f ) {
            MLog.error(TAG, "expose.upDuration < 2 Dur:" + expose.upDuration);
            onStatus(35, new Bundle());
            return;
        }

        String path = expose.cover;
        if (FP.empty(path) || !new File(path).exists()) {
            MLog.error(TAG, "cover is empty! Cover: " + path);
            onStatus(35, new Bundle());
            return;
        }

        path = expose.dst;
        if (FP.empty(path) || !new File(path).exists()) {
            MLog.error(TAG, "src is empty! SRC: " + path);
            onStatus(35, new Bundle());
            return;
        }

        // Checked again so a cancellation during the file checks does not emit the start status.
        if (isCancelled()) {
            MLog.error(TAG, "cancel");
            return;
        }

        onStatus(33, new Bundle());

        // Example: params with a token and file names but an empty urlList count as invalid and
        // trigger a fresh query.
        boolean mPreloadParamsInvalid = preloadParams == null || FP.empty(preloadParams.securityToken) ||
                CollectionsHelper.isNullOrEmpty(preloadParams.fileNameList) || CollectionsHelper.isNullOrEmpty(preloadParams.urlList);
        if (mPreloadParamsInvalid) {
            MLog.info(TAG,  "mPreLoadParams is Unusable , need queryUploadParams ");
            queryUploadParams();
        } else {
            startUpload(preloadParams);
        }
    }

    /**
     * Accepts the publish only when code is present and 0 and resId is non-zero. The defaults -100
     * and 0 detect missing keys. On success resId is written to both the video and its expose
     * target, the video is saved, and 40 ends the task with the same extras.
     */
    public void onVideoInfoUploaded(Bundle extras) {

        if (extras == null) {
            MLog.error(TAG, "onVideoInfoUpload extras = null!");
            onStatus(35, new Bundle());
            return;
        }
        int code = extras.getInt("code", -100);
        String msg = extras.getString("message", "");

        if(code == -100){
            MLog.error(TAG, "onVideoInfoUpload no return code, error:" + msg);
            onStatus(35, new Bundle());
            return;
        }

        if (code != 0 ) {
            MLog.error(TAG, "onVideoInfoUpload error code:" + code + " msg:" + msg);
            onStatus(35, new Bundle());
            return;
        }

        long resId = extras.getLong("resId", 0);
        if (resId == 0) {
            MLog.error(TAG, "onVideoInfoUpload resId error code:" + code + " msg:" + msg + " resId:" + resId );
            onStatus(35, new Bundle());
            return;
        }

        PublishVideoTask.this.video.resId = resId;
        PublishVideoTask.this.video.expose.getTarget().resId = resId;
        localVideoHelper.save(PublishVideoTask.this.video);
        onStatus(40, extras);

    }

    /**
     * Emits once after 120 seconds; storing the handle lets disposeTimer cancel it.
     */
    private void startTimeoutTimer() {
        timer = io.reactivex.Single
                .timer(120L, TimeUnit.SECONDS)
                .subscribe(this::onUploadTimeout);
    }

    /**
     * FP.empty decides emptiness, so both null and empty input give the empty string.
     */
    private String emptyIfNull(String s) {
        return FP.empty(s)? "": s;
    }

    private static OssUploadParams toUploadParams(OssInfoBean.DataBean e) throws Exception {
        return OssUploadParams.obtain(e);
    }

    protected PublishVideoTask(LocalVideo video) {
        super(video);
        this.expose = video.expose.getTarget();
        this.localVideoHelper = LocalVideoStore.getInstance();
    }
}
