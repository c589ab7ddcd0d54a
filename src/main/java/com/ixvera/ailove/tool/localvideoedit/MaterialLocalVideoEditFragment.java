/*
 * Prepares a downloadable video template so it can be previewed, edited and exported, and hosts
 * either a preview player or an editor in a child container. Getting ready is a chain: fetch a
 * video source URL when the item has none, fetch font metadata, download the fonts, load Venus
 * model resources, then download and unzip the pack into the edit cache. The callbacks re-read
 * getMaterialState and the busy flags to pick the next missing step, so any entry point can resume
 * the chain where it stopped. Once the pack is unpacked, switchVideoPlayer swaps in the editor,
 * and saving hands VideoExportListener to it; that listener drives a simulated progress dialog and
 * sends the result to video, GIF or still-image output. RxJava subscriptions go into one
 * CompositeDisposable that onDestroy clears, and EventBus events for material, submit text and
 * user profile re-run parts of the same chain.
 */
package com.ixvera.ailove.tool.localvideoedit;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.CommonLogUtil;
import com.ixvera.ailove.view.DensityUtils;
import com.alrabex.api.process.IMediaListener;
import com.bralevex.vfly.VenusResourceListener;
import com.bralevex.vfly.VenusResourceService;
import com.vi.baseapi.service.image.IImageService;
import com.vi.baseapi.service.watermark.IVideoWatermarkService;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.util.AppCacheFileUtil;
import com.vi.baseui.dialog.RetryDialog;
import com.vi.baseui.utils.ToastUtils;
import com.vi.baseui.widget.AdProgressDialog;
import com.vi.utils.HiicatReporter;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.AdInfoByPlaceRsp;
import com.ixvera.ailove.entity.GetVideoSourceResult;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.LogMakeMaterialProto;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.tool.MaterialEditActivity;
import com.ixvera.ailove.tool.MaterialEditBaseFragment;
import com.ixvera.ailove.tool.MaterialEditResultActivity;
import com.ixvera.ailove.tool.localvideoedit.widget.MaterialSubmitLayout;
import com.ixvera.ailove.tool.viewmodel.MaterialEditADViewModel;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.NetTypeUtils;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.LottieProgressDialog;
import com.ixvera.ailove.view.ProgressDialog2;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.bi.retrofithttpclient.HttpRequestManager;
import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;
import com.ixvera.bi.retrofithttpclient.net.ProgressObserver;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.VideoEditorApi;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.export.ExportObserver;
import com.ixvera.bi.videoeditor.interfaces.IVeBaseVideoHolder;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.record.EffectRecordModel;
import com.ixvera.bi.videoeditor.record.RecordState;
import com.ixvera.bi.videoeditor.ui.VideoEditFragment;
import com.ixvera.bi.videoeditor.util.FFmpegHelper;
import com.belvoza.bi.ad.toutiao.TTAlbumADManager;
import com.belvoza.bi.ad.toutiao.TTInteractionADManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.axis.AxisService;
import event2.MaterialChangedEvent;
import event2.SubmitTextEvent;
import event2.UserProfileEvent;
import logging.Logger;
import network.NetworkUtils2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import app.preview.event.PreviewFragmentChanged;
import tv.athena.core.sly.Sly;
import app.AppContext;

/**
 * 本地视频的编辑预览界面
 */
public class MaterialLocalVideoEditFragment extends MaterialEditBaseFragment implements TTAlbumADManager.TTAlbumADManagerCallback {

    /**
     * Bottom action bar that shows the download, submit, watermark and no-watermark actions. It is
     * also assigned again from rootView in initListeners, and initData attaches its three click
     * listeners.
     */
    @BindView(R.id.submit_btn)
    MaterialSubmitLayout mMaterialSubmitLayout;

    private static final String TAG = "MaterialLocalVideoEdit";
    /**
     * The key under which onSaveInstanceState stores the view model's cache size. onCreate
     * compares it with the current cache size to decide whether unpacked resources can be reused
     * after recreation.
     */
    private static final String BUNDLE_RESOURCE_HASH = "bundle_resource_hash";
    private static final String BUNDLE_VIDEO_EDIT_OPTIONS = "bundle_video_edit_options";
    private static final String BUNDLE_PREVIEW_STATE = "bundle_preview_state";
    /**
     * The editor child fragment is added under this tag, so onCreate can find it again after
     * recreation. The preview fragment is added without a tag, so only the editor is recovered
     * that way.
     */
    private static final String TAG_VIDEO_FRAGMENT = "tag_video_fragment";
    private static final String ARG_MATERIAL_ITEM = "arg_material_item";
    private static final String ARG_FROM_FLAG = "from_flag";
    /**
     * A boolean argument. When it is set, onActivityCreated resumes a download that was asked for
     * before the view existed. resumeRequestedDownload writes it back so a recreated fragment
     * resumes as well.
     */
    private static final String ARG_DOWNLOAD_RES = "downloadRes";
    /**
     * Activity-scoped, so it is shared with the host activity and outlives fragment recreation.
     * This is why its cache size can be compared against the saved value.
     */
    private MaterialLocalVideoEditViewModel viewModel;
    /**
     * Starting budget for downloadMaterial. Each network retry passes retryCount - 1. Starting at
     * 3, two Wi-Fi failures leave 1, and the third failure calls downloadMaterial(0, ...), which
     * reports failure, so there are at most three attempts.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Activity-scoped recording state. onRecordStateChanged uses it to hide the cover image once
     * recording starts.
     */
    private EffectRecordModel recordModel;
    private MaterialEditADViewModel adViewModel;

    /**
     * Origin flag from the arguments. It is passed on to the result activity and to save-success
     * reports.
     */
    private int fromFlag;

    /**
     * Deserialized from the arguments in onCreate. onCreate forces its watermark to 1, and
     * setVideoSource overwrites its video_source, so later readers see the fetched URL.
     */
    private MaterialItem materialItem;
    //工程文件资源路径
    private String editCachePath;
    /**
     * Directory where each font is stored as <name>.ttf. buildFontBeans checks this directory to
     * decide which fonts are already present.
     */
    private String fontDirPath;

    /**
     * Shown while fetchVideoSource runs. It is created lazily and reused.
     */
    private ProgressDialog2 preparingDialog;
    /**
     * Progress dialog for the combined pack download and unzip. dismissDownloadDialog sets it to
     * null, so each download builds a new one.
     */
    private LottieProgressDialog downloadDialog;
    private LottieProgressDialog fontDownloadDialog;
    /**
     * Export progress dialog. It is created in initListeners and re-created in showExportProgress
     * if missing, and it can also host an interstitial feed ad.
     */
    private AdProgressDialog generateDialog;
    private AdProgressDialog venusDialog;
    private boolean exportFlag = false;

    /**
     * Pack size in MB, derived in setVideoSource as parseSizeKb(source) / 1024. It feeds the
     * submit bar and the transfer-size reports, which multiply it back by 1024 to get KB.
     */
    private float fileSizeMb;
    /**
     * Shared busy flag for both unzipResources and downloadMaterial. While it is set, neither can
     * start and saving is refused. cancelUnzip clears it.
     */
    private boolean unzipping = false;
    /**
     * Set after a successful unzip or download, and also set in initData for restored or
     * not-yet-downloaded items. saveMaterial requires it, and onSaveInstanceState stores the cache
     * hash only when it is true.
     */
    private boolean resourceReady = false;

    /**
     * Venus models needed by the item's inputs, plus "venus". It is filled in initData, so
     * hasMissingVenusModels and getVenusModelNames assume initData has run.
     */
    private HashSet<String> venusModelNames;

    private String videoSource;
    private File videoDir;

    /**
     * True when the editor fragment is the chosen child and false for the preview fragment.
     * switchVideoPlayer sets it, saveMaterial requires it, and it is saved across recreation.
     */
    private boolean isPreview = false;
    /**
     * Built once, on the first switch to the editor, and saved in the instance state, so a
     * recreated editor gets the same options.
     */
    private VideoEditOptions editOptions;

    /**
     * Records that onScroll paused the player, so scrolling back only resumes playback that
     * scrolling stopped, not a pause the user made.
     */
    private boolean pausedByScroll = false;
    private boolean fontLoading = false;
    /**
     * Starts true. initData sets it false when some font file is missing, and it becomes true once
     * the font metadata fetch returns, even if the result is null.
     */
    private boolean fontsPrepared = true;
    private boolean fontDownloading = false;
    private boolean sourceLoading = false;
    /**
     * False when the item had no video_source. It then stays false until fetchVideoSource gets a
     * result whose bi_id matches this item.
     */
    private boolean hasVideoSource = true;

    private Disposable unzipDisposable;
    /**
     * Wraps the subscription of the running font metadata fetch so cancelFontRequest can remove it
     * from compositeDisposable.
     */
    private RequestHandle fontRequest;
    private RequestHandle sourceRequest;

    private ImageView coverView;
    /**
     * Elapsed-realtime stamp taken after the pack download subscribes. It is passed to
     * reportSaveTimeCost when the download finishes.
     */
    private long downloadStartTime = 0L;
    private List<String> fontNames;
    /**
     * One entry per distinct font name, with path and downloaded state. The entries are replaced
     * by fetched metadata that carries URLs, and markFontDownloaded flips single entries as files
     * arrive.
     */
    private List<FontBean> fontBeans;
    private String waterEffectPath;
    /**
     * True only when the saved cache hash matches the current one. initData then skips unzipping
     * and shows the saved player form directly.
     */
    private boolean restored = false;
    /**
     * The current child in the video container: either a MaterialPreviewFragment or the editor
     * created by VideoEditorApi. Several methods check its type before casting.
     */
    private Fragment videoFragment;
    /**
     * Chooses between the generate and save titles in showExportProgress. cancelGenerate resets
     * it.
     */
    private boolean isSaving = false;
    private boolean venusDownloading = false;
    /**
     * Sticky latch set by prepareFonts(true). Once it is set, a later metadata result continues
     * the whole chain instead of only unzipping.
     */
    private boolean fontRetryRequested = false;
    private int externalAdType;
    private String externalAdId;
    /**
     * Owns every RxJava subscription started here. removeDisposable takes single ones out when a
     * step ends, and onDestroy clears the rest.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Runs once at the next onResume and is then cleared.
     */
    private Runnable pendingRunnable = null;

    /**
     * Fetches font metadata (download URLs) for fontNames and replaces fontBeans with the result.
     * The flag does not hide any UI; it only latches fontRetryRequested. Nothing happens while a
     * fetch is running, offline (a toast is shown), without an activity, or when no font is
     * missing or the metadata was already fetched.
     */
    private void prepareFonts(boolean silentIfFail) {
        if (silentIfFail && !fontRetryRequested) fontRetryRequested = true;
        if (fontLoading) return;
        if (NetworkUtils2.getNetworkType() == -1) {
            ToastUtils.showToast(R.string.str_null_network);
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // fontsPrepared is false only after initData found a missing font. Both conditions
        // together mean the fonts are absent and their URLs are still unknown.
        if (hasMissingFonts() && !fontsPrepared) {
            showLoadingWithText(getActivity().getString(R.string.str_app_font_prepare_tips));
            fontLoading = true;
            RequestHandle requestHandle = new RequestHandle();
            // The RequestHandle is filled in onSubscribe, so cancelFontRequest has nothing to
            // remove before the subscription starts.
            MaterialPackLoader.fetchFontBeans(fontDirPath, fontNames, requestHandle)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<FontBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            requestHandle.setDisposable(d);
                            fontRequest = requestHandle;
                            addDisposable(fontRequest);
                        }

                        @Override
                        public void onNext(ArrayList<FontBean> value) {
                            // Clears fontLoading and the request before any continuation, so the
                            // chain calls below are not blocked by their own busy guard.
                            cancelFontRequest();
                            hideLoadingView();
                            // Marks metadata as fetched even when the value is null, so a null
                            // result does not make later clicks fetch again.
                            fontsPrepared = true;
                            if (value != null) {
                                fontBeans = value;
                                refreshSubmitLayout();
                                // On the retry path, states 0, 2, 3 and 4 mean the pack is usable
                                // and only need unzipping. State -1 downloads the fonts, or the
                                // pack once no font is missing. Any other state stops here.
                                if (fontRetryRequested) {
                                    int materialState = getMaterialState();
                                    if (materialState == 0 || materialState == 2
                                            || materialState == 4 || materialState == 3) {
                                        unzipResources();
                                    } else if (materialState == -1) {
                                        if (hasMissingFonts()) {
                                            downloadFonts();
                                        } else {
                                            downloadMaterial(RETRY_COUNT, 0);
                                        }
                                    }
                                } else {
                                    // Without a requested retry, only an already-downloaded pack
                                    // is unpacked, and no download is started.
                                    unzipIfNeeded();
                                }
                            }
                            Logger.info(TAG, "init Font Bean Success");
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            // fontsPrepared stays false, so the next download click calls
                            // prepareFonts again instead of downloadFonts.
                            cancelFontRequest();
                            hideLoadingView();
                            ToastUtils.showToast(R.string.str_app_prepare_font_fail);
                            Logger.errorWithThrowable(TAG, "init Font Bean Failed", e);
                        }

                        @Override
                        public void onComplete() {
                            Logger.info(TAG, "getFont complete");
                        }
                    });
        } else {
            fontLoading = false;
        }
    }

    /**
     * Asks the server for this item's video source when the item has none. silentIfFail hides the
     * preparing dialog and the failure reports. autoContinue lets a still-missing pack go on to
     * fonts or the pack download. It does nothing while a request runs or when the network is
     * unavailable.
     */
    private void fetchVideoSource(boolean silentIfFail, boolean autoContinue) {
        if (sourceLoading) return;
        if (!NetTypeUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showNetworkError("糟糕~当前网络不可用~");
            return;
        }

        if (!hasVideoSource) {
            if (preparingDialog == null) {
                preparingDialog = new ProgressDialog2(getActivity());
            }
            preparingDialog.setMessage("正在准备，稍等一会吧");
            // Cancelling the dialog disposes the request and resets sourceLoading, so a later call
            // can fetch again.
            preparingDialog.setCancelListener(pView -> {
                cancelSourceRequest();
                dismissPreparingDialog();
                ToastHelper.showText("操作已取消~");
            });
            sourceLoading = true;
            // sourceLoading is set even in silent mode, so a silent background fetch blocks a
            // visible one until it ends.
            if (!silentIfFail) {
                preparingDialog.show();
            }
            RequestHandle requestHandle = new RequestHandle();
            MaterialPackLoader.fetchVideoSource(materialItem.bi_id, UserModel.getUserUid(), requestHandle)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetVideoSourceResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            requestHandle.setDisposable(d);
                            sourceRequest = requestHandle;
                            addDisposable(sourceRequest);
                        }

                        @Override
                        public void onNext(GetVideoSourceResult value) {
                            cancelSourceRequest();
                            dismissPreparingDialog();
                            // A result for a different bi_id is handled like a failure:
                            // hasVideoSource stays false and, unless silent, an error is reported.
                            if (value.bi_id.equals(materialItem.bi_id)) {
                                hasVideoSource = true;
                                // Setting the source also derives videoDir and fileSizeMb, so
                                // getMaterialState can now see whether the pack is already on
                                // disk.
                                setVideoSource(value.video_source);
                                refreshSubmitLayout();
                                int materialState = getMaterialState();
                                // The continuation follows the same order as the submit click:
                                // font metadata, then font files, then the pack. Without
                                // autoContinue, or once the pack is present, it only unzips.
                                if (autoContinue && materialState == -1
                                        && hasMissingFonts() && !fontsPrepared) {
                                    prepareFonts(true);
                                } else if (autoContinue && materialState == -1
                                        && hasMissingFonts()) {
                                    //去下载字体
                                    downloadFonts();
                                } else if (autoContinue && materialState == -1) {
                                    //去下载素材包
                                    downloadMaterial(RETRY_COUNT, 0);
                                } else {
                                    unzipIfNeeded();
                                }
                            } else {
                                if (!silentIfFail) {
                                    StatisticsUtil.reportEvent("MaterialLocalVideoLoadResourceUrlFail",
                                            getString(R.string.str_sdk_zip_no_exist));
                                    EventReportRequest.reportLog(new LogInfo("本地化视频素材生成", materialItem.bi_name,
                                            getString(R.string.str_sdk_zip_no_exist)));
                                    ToastHelper.showError(getString(R.string.str_sdk_zip_no_exist));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            cancelSourceRequest();
                            dismissPreparingDialog();
                            if (!silentIfFail) {
                                StatisticsUtil.reportEvent("MaterialLocalVideoLoadResourceUrlFail",
                                        getString(R.string.str_sdk_zip_no_exist));
                                EventReportRequest.reportLog(new LogInfo("本地化视频素材生成", materialItem.bi_name,
                                        getString(R.string.str_sdk_zip_no_exist)));
                                ToastHelper.showError(getString(R.string.str_sdk_zip_no_exist));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Reached when a source already exists. It resets the flag and makes no request.
            sourceLoading = false;
        }
    }

    /**
     * A null fontBeans (the item uses no fonts) counts as nothing missing. For example, beans [A
     * downloaded, B not] give true, and an empty list gives false.
     */
    private boolean hasMissingFonts() {
        if (fontBeans == null) return false;
        for (FontBean item : fontBeans) {
            if (!item.downloaded) return true;
        }
        return false;
    }

    /**
     * Asks the Venus service whether all required models are loaded. If the service is not
     * available it returns false, so the submit click goes on to fonts and the pack.
     */
    private boolean hasMissingVenusModels() {
        if (venusModelNames.isEmpty()) return false;
        VenusResourceService api = AxisService.factory.getService(VenusResourceService.class);
        return api != null && !api.isHadLoadListSuccess(getVenusModelNames());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_local_video_edit_fragment;
    }

    /**
     * Reads the arguments and the saved state. If the arguments or the item are missing it shows a
     * toast and returns early, leaving materialItem and the view models unset.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sly.api.register(this);
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // First any saved state counts as restored. Below, this is narrowed to a matching cache
        // hash.
        restored = savedInstanceState != null;

        Bundle pArguments = getArguments();
        if (pArguments == null) {
            ToastUtils.showToast(R.string.str_app_param_error);
            Logger.warn(TAG, "Args null");
            return;
        }
        if (pArguments.containsKey(ARG_MATERIAL_ITEM)) {
            materialItem = (MaterialItem) getArguments().getSerializable(ARG_MATERIAL_ITEM);
            // Forcing watermark to 1 makes the later saveMaterial(materialItem.watermark > 0)
            // calls pass true.
            materialItem.watermark = 1;
        }

        if (materialItem == null) {
            ToastUtils.showToast(R.string.str_app_param_error);
            Logger.warn(TAG, "MaterialItem NULL");
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            recordModel = ViewModelProviders.of(activity).get(EffectRecordModel.class);
            viewModel = ViewModelProviders.of(activity).get(MaterialLocalVideoEditViewModel.class);
        }
        if (savedInstanceState != null) {
            long saveResourceHash;
            saveResourceHash = savedInstanceState.getLong(BUNDLE_RESOURCE_HASH, 0);
            // The saved value 0 means resources were not ready at save time, so the result is
            // false. Otherwise it is true only if the view model's cache size still equals the
            // saved one. viewModel must be set here, which needs an activity.
            restored = saveResourceHash != 0 && saveResourceHash == viewModel.getCacheSize();
            // Recovers the editor fragment that was re-attached under its tag, so
            // switchVideoPlayer does not add a second one.
            videoFragment = getChildFragmentManager().findFragmentByTag(TAG_VIDEO_FRAGMENT);
            editOptions = (VideoEditOptions) savedInstanceState.getSerializable(BUNDLE_VIDEO_EDIT_OPTIONS);
            isPreview = savedInstanceState.getBoolean(BUNDLE_PREVIEW_STATE, false);
            Logger.infoFormat(TAG, "is Recover Fragment: %s", restored);
        }
        Logger.info(TAG, "MaterialItem " + materialItem.bi_id);
        fromFlag = pArguments.getInt(ARG_FROM_FLAG, 0);
    }

    /**
     * Observes recording state and the two ad sources. Ads are requested only for users that are
     * not special and for states other than 2 and 4, the same rule used in showExportProgress and
     * the ad handlers.
     */
    @Override
    protected void initViews() {
        recordModel.getRecordState().observe(this, this::onRecordStateChanged);

        // The album ad manager calls back into isAlbumADShow to ask whether it may show.
        TTAlbumADManager.Companion.registerCallback(this);

        adViewModel = ViewModelProviders.of(this).get(MaterialEditADViewModel.class);
        adViewModel.getEditWaitingAd().observe(this, this::handleInteractionAdInfo);
        adViewModel.getAlbumAd().observe(this, this::handleAlbumAdInfo);
        int mark = getMaterialState();
        if (!UserModel.isSpecialUser() && mark != 2 && mark != 4) {
            adViewModel.loadEditWaitingAd();
            adViewModel.loadAlbumAd();
        }
    }

    @Override
    protected void initListeners() {
        // Looked up again from rootView. The export dialog is created here, and the cover view is
        // sized square.
        mMaterialSubmitLayout = rootView.findViewById(R.id.submit_btn);
        generateDialog = new AdProgressDialog(getActivity());
        initCoverView();
    }

    /**
     * Resolves the three cache directories, then the video source, the Venus models and the fonts,
     * and finally the player form. Any missing directory shows a dialog whose confirm button
     * finishes the activity, and the rest of setup is skipped.
     */
    @Override
    protected void initData() {
        File editDir = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT);
        if (editDir == null) {
            showErrorDialog("缓存目录无法访问，请检查后稍候重试");
            return;
        }
        editCachePath = editDir.getAbsolutePath();

        File fontDir = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOLIBFONT);
        if (fontDir == null) {
            showErrorDialog("无法访问存储空间，请检查手机SDCard再重试一遍");
            return;
        }
        fontDirPath = fontDir.getAbsolutePath();

        File waterDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.WATEREFFECT);
        if (waterDir == null) {
            showErrorDialog("无法访问存储空间，请检查手机SDCard再重试一遍");
            return;
        }
        waterEffectPath = waterDir.getAbsolutePath();
        // A known source sets videoDir at once. Without one, a silent fetch without continuation
        // starts for logged-in users, and unlocked items show a missing-pack error right away.
        if (!TextUtils.isEmpty(materialItem.video_source)) {
            hasVideoSource = true;
            setVideoSource(materialItem.video_source);
        } else {
            hasVideoSource = false;
            if (UserModel.isLogined()) {
                fetchVideoSource(true, false);
            }
            if (!MaterialFlagUtils.isLocked(materialItem)) {
                ToastHelper.showError(R.string.str_sdk_zip_no_exist);
            }
        }
        venusModelNames = collectRequiredModels();
        mMaterialSubmitLayout.setSubmitText(materialItem.bi_submit_name);

        // Fonts are built from local files first. When any file is missing, the metadata fetch
        // starts at once without latching a retry, so it will only unzip.
        fontNames = getFontNames();
        fontBeans = buildFontBeans();
        if (hasMissingFonts()) {
            //字体未下载
            fontsPrepared = false;
            prepareFonts(false);
        }
        refreshSubmitLayout();
        mMaterialSubmitLayout.setSubmitClickListener(submitClickListener);
        mMaterialSubmitLayout.setWaterListener(waterClickListener);
        mMaterialSubmitLayout.setNoWaterListener(noWaterClickListener);

        int markType = getMaterialState();
        // A fresh start with a usable pack shows the cover and unzips, and the unzip switches to
        // the editor. For a restored instance or any other state, resources count as ready, and
        // the player matches isPreview: false on a fresh start (preview) or the saved value after
        // restore.
        if (!restored && (markType == 0 || markType == 2 || markType == 4 || markType == 3)) {
            loadCoverImage();
            unzipResources();
        } else {
            resourceReady = true;
            switchVideoPlayer(isPreview);
        }
    }

    /**
     * Forwards the no-watermark button to the host activity's handleWaterPay. It only has an
     * effect when hosted by MaterialEditActivity.
     */
    private final View.OnClickListener noWaterClickListener = v -> onBackClick(v);

    private void onBackClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MaterialEditActivity) {
            ((MaterialEditActivity) activity).handleWaterPay();
        }
    }

    private final View.OnClickListener waterClickListener = this::onWaterClick;

    /**
     * Same rule as the ad loading in initViews: album ads only for users that are not special and
     * states other than 2 and 4.
     */
    @Override
    public boolean isAlbumADShow() {
        int mark = getMaterialState();
        if (!UserModel.isSpecialUser()
                && mark != 2
                && mark != 4) {
            return true;
        }
        return false;
    }

    /**
     * Saves with noWaterMark true once the base class's canSubmit(false) check passes.
     */
    private void onWaterClick(View v) {
        if (canSubmit(false)) {
            saveMaterial(true);
        }
    }

    /**
     * Confirm handler of the error dialog: it closes the dialog and finishes the activity.
     */
    private static void finishActivityOnConfirm(BaseActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

    /**
     * Cancels a running export: it drops the dialog, stops the simulated progress ticks and tells
     * the editor to cancel. The cast assumes the editor is the current child, which holds while an
     * export runs.
     */
    private void cancelGenerate(View view) {
        dismissGenerateDialog();
        ToastUtils.showToastResource(R.string.str_app_cancel_generate);
        StatisticsUtil.reportEvent("MaterialLocalVideoSaveCancelClick", materialItem.bi_name);
        isSaving = false;
        ((VideoEditFragment) videoFragment).cancelSave();
        if (exportListener != null) exportListener.removeProgressMessages();
        viewModel.reportEditEntry(materialItem, exportFlag, getSourceFrom());
    }

    /**
     * Main button. The material state chooses between saving an available pack (0, 2, 4), driving
     * the download chain (-1), or doing nothing (3 and any other value).
     */
    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int mark = getMaterialState();
            // canSubmit comes from the base class. The argument is true for items that do not
            // require a reward.
            if (!canSubmit(!MaterialFlagUtils.isRewardRequired(materialItem))) {
                return;
            }
            Logger.info(TAG, "Submit Click:" + materialItem.bi_id);
            switch (mark) {
                case 0:
                case 2:
                case 4:
                    // If the preview is still shown, the editor is created first.
                    // switchVideoPlayer assigns videoFragment at once, so saveMaterial and the
                    // instanceof check below see the editor.
                    if (videoFragment == null || !(videoFragment instanceof VideoEditFragment)) {
                        refreshSubmitLayout();
                        switchVideoPlayer(true);
                    }
                    saveMaterial(materialItem.watermark > 0);
                    boolean voiceOff = false;
                    if (videoFragment instanceof VideoEditFragment) {
                        // getUserInput(false) is reported as voiceOff in the edit event.
                        voiceOff = ((VideoEditFragment) videoFragment).getUserInput(false);
                    }
                    viewModel.reportMaterialEdit(materialItem, voiceOff);
                    break;
                // Not downloaded: fix the first missing prerequisite and stop. The order is Venus
                // models, font metadata, font files, the pack. Without a source, an unlocked item
                // shows an error, a logged-in user fetches the source with continuation, and
                // anyone else gets the login dialog.
                case -1:
                    Map<String, String> eventMap3 = new HashMap<>();
                    eventMap3.put("material_name", materialItem.bi_name);
                    eventMap3.put("material_id", materialItem.bi_id);
                    eventMap3.put("is_pay", MaterialFlagUtils.isVipRequired(materialItem) ? "1" : "0");
                    // is_ad is "1" when an ad is required or flag 0x100 is set, and "0" otherwise.
                    eventMap3.put("is_ad", !MaterialFlagUtils.isAdRequired(materialItem) && !MaterialFlagUtils.hasFlag0x100(materialItem) ? "0" : "1");
                    StatisticsUtil.reportEventWithMap("MaterialLocalVideoDownloadBtnClick", eventMap3);
                    if (hasMissingVenusModels()) {
                        loadVenusModels(getVenusModelNames());
                        return;
                    }
                    if (hasVideoSource && hasMissingFonts() && !fontsPrepared) {
                        prepareFonts(true);
                        return;
                    }
                    viewModel.reportMaterialClick(materialItem);
                    if (hasVideoSource && hasMissingFonts()) {
                        downloadFonts();
                        return;
                    }
                    if (hasVideoSource) {
                        downloadMaterial(RETRY_COUNT, 0);
                        return;
                    }
                    if (!MaterialFlagUtils.isLocked(materialItem)) {
                        ToastHelper.showError(R.string.str_sdk_zip_no_exist);
                        return;
                    }
                    if (UserModel.isLogined()) {
                        fetchVideoSource(false, true);
                        return;
                    }
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MaterialEditActivity) {
                        ((MaterialEditActivity) activity).showLoginDialog();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Resumes a download requested through ARG_DOWNLOAD_RES once the activity exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().getBoolean(ARG_DOWNLOAD_RES)) {
            resumeRequestedDownload();
        }
    }

    /**
     * The arguments carry the serialized item and the origin flag, both read back in onCreate.
     */
    public static MaterialLocalVideoEditFragment newInstance(MaterialItem materialItem, int fromFlag) {
        MaterialLocalVideoEditFragment materialLocalVideoEditFragment = new MaterialLocalVideoEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MATERIAL_ITEM, materialItem);
        args.putInt(ARG_FROM_FLAG, fromFlag);

        materialLocalVideoEditFragment.setArguments(args);
        return materialLocalVideoEditFragment;
    }

    /**
     * Hides the bar when the item contains a camera type and its pack folder exists. Otherwise it
     * passes the state, size and ad marker to the bar. The ad marker is true when an ad is
     * required or the item has toast items.
     */
    private void refreshSubmitLayout() {
        if (mMaterialSubmitLayout != null) {
            if (materialItem != null
                    && materialItem.containCameraType() // 素材包中如果包含有情景照片
                    && videoDir != null && videoDir.exists()) {
                mMaterialSubmitLayout.setVisibility(View.GONE); //隐藏下方操作按钮
            } else {
                int mark = getMaterialState();
                boolean adTag = MaterialFlagUtils.isAdRequired(materialItem)
                        || MaterialFlagUtils.hasToastItems(materialItem);
                mMaterialSubmitLayout.updateSubmitState(mark, materialItem, fileSizeMb, adTag);
            }
        }
    }

    /**
     * Loads the preview image into the cover with a black placeholder, and shows the cover even
     * when there is no URL or no image service.
     */
    private void loadCoverImage() {
        String materialCoverUrl = materialItem.getPreviewImgUrl();
        if (!TextUtils.isEmpty(materialCoverUrl)) {
            IImageService imageService = AxisService.factory.getService(IImageService.class);
            if (imageService != null) {
                imageService.universalLoadUrl(materialCoverUrl, coverView, R.drawable.bg_black, -1);
            }
        }
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the cover a square as wide as the screen minus 20dp. For example, a 1080px-wide screen
     * at density 3 gives 1080 - 60 = 1020px on each side.
     */
    private void initCoverView() {
        coverView = rootView.findViewById(R.id.iv_cover);
        float width = DensityUtils.getScreenWidth() - DensityUtils.dp2px(20.0f);
        setViewSize(coverView, width, width * 1f);
    }

    public static void setViewSize(View pView, float width, float height) {
        ViewGroup.LayoutParams params = pView.getLayoutParams();
        params.width = (int) width;
        params.height = (int) height;
        pView.setLayoutParams(params);
    }

    /**
     * The cover sits over the player. It is hidden once recording starts so the live frames are
     * visible.
     */
    private void onRecordStateChanged(RecordState state) {
        if (state == RecordState.RECORDING) {
            coverView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run and cleared, so a deferred action fires at most once per assignment.
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_PREVIEW_STATE, isPreview);
        outState.putSerializable(BUNDLE_VIDEO_EDIT_OPTIONS, editOptions);
        // The hash is saved only for fully unpacked resources. Otherwise onCreate reads 0 and
        // treats the instance as not restored.
        if (!unzipping && resourceReady) {
            outState.putSerializable(BUNDLE_RESOURCE_HASH, viewModel.getCacheSize());
        }
    }

    /**
     * Pauses playback when the player scrolls out of view or formChanged is set, and resumes it
     * when visible again. It resumes only if this method paused it, which pausedByScroll tracks.
     */
    @Override
    public void onScroll(int yOffsetPx) {
        if (videoFragment != null && videoFragment.isAdded()) {
            IVeBaseVideoHolder holder = (IVeBaseVideoHolder) videoFragment;
            boolean visible = holder.isScrollVisibleRect(new Rect()) && !formChanged;
            try {
                if (!visible) {
                    if (holder.isPlaying()) {
                        holder.pausePreview();
                        pausedByScroll = true;
                    }
                } else {
                    if (!holder.isPlaying() && pausedByScroll) {
                        holder.resumePreview();
                        pausedByScroll = false;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Downloads every font that still lacks a file but has a URL, and then continues the chain.
     * With nothing pending, including the case where metadata is not fetched yet so no bean has a
     * URL, it goes straight to the pack download.
     */
    public void downloadFonts() {
        final List<FontBean> downloadBeans = getPendingFontBeans();
        if (downloadBeans == null || downloadBeans.size() <= 0) {
            downloadMaterial(RETRY_COUNT, 0);
            return;
        }
        // The pending check comes before this guard, so a call with no fonts to fetch can still
        // start the pack download while a font download runs.
        if (fontDownloading) return;
        if (NetworkUtils2.getNetworkType() == -1) {
            ToastUtils.showToast(R.string.str_null_network);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (fontDownloadDialog == null) {
            fontDownloadDialog = new LottieProgressDialog(activity);
        }
        fontDownloadDialog.setMessage(R.string.str_app_download_font);
        fontDownloadDialog.setProgress(0);
        fontDownloadDialog.setOnCancelClickListener(view -> cancelFontDownload(view));
        fontDownloading = true;
        fontDownloadDialog.show();
        List<String> urlList = new ArrayList<>();
        List<String> pathList = new ArrayList<>();
        // The URL and path lists are index-aligned, so file i of the request is saved to path i.
        for (FontBean item : downloadBeans) {
            urlList.add(item.url);
            pathList.add(item.path);
        }
        //下载字体文件
        HttpRequestManager.getInstance().downloadFiles(hashCode(), urlList, pathList,
                new ProgressObserver<List<Pair<String, String>>>() {

                    int displayProgress = 0;

                    private void updateDisplayProgress(int progress) {
                        if (fontDownloadDialog != null && fontDownloadDialog.isShowing() && getActivity() != null && isAdded()) {
                            // The displayed progress never goes backwards. After the initial 10,
                            // reports below 10 are ignored. For example, 0.37 becomes 37.
                            displayProgress = Math.max(progress, displayProgress);
                            fontDownloadDialog.setProgress(displayProgress);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        cancelFontDownloadRequest();
                        dismissFontDialog();
                        StatisticsUtil.reportEvent("MaterialLocalVideoLoadingResourceFail", "下载字体失败");
                        if (NetworkUtils2.getNetworkType() == -1) {
                            ToastUtils.showToast(R.string.str_null_network);
                        } else {
                            ToastUtils.showToast(R.string.str_app_download_fail);
                        }
                    }

                    @Override
                    public void onProgress(float progress) {
                        super.onProgress(progress);
                        int progressInt = (int) (progress * 100);
                        updateDisplayProgress(progressInt);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Shows 10% as soon as the request subscribes, before any bytes arrive.
                        updateDisplayProgress(10);
                    }

                    @Override
                    public void handleResult(List<Pair<String, String>> pairs) {
                        // All files are done. The per-file results already marked their beans as
                        // downloaded, so getMaterialState can now pass the font check. State 0, 2,
                        // 3 or 4 unzips, and -1 fetches the pack.
                        Logger.info(TAG, "onMultiSuccess");
                        cancelFontDownloadRequest();
                        dismissFontDialog();
                        refreshSubmitLayout();
                        int mark = getMaterialState();
                        if (mark == 0 || mark == 2 || mark == 4 || mark == 3) {
                            //解压资源
                            unzipResources();
                        } else if (mark == -1) {
                            //去下载素材包
                            downloadMaterial(RETRY_COUNT, 0);
                        }
                        // Also clears fontLoading, which releases the metadata fetch guard.
                        fontLoading = false;
                    }
                },
                new CallbackProgressObserver<Pair<String, String>>() {
                    @Override
                    public void handleError(Throwable e) {

                    }

                    @Override
                    public void onProgress(Object tag, long total, long current) {

                    }

                    @Override
                    public void handleResult(Pair<String, String> pairs) {

                    }

                    @Override
                    public void onTaggedError(Object tag, Throwable e) {
                        super.onTaggedError(tag, e);
                    }

                    @Override
                    public void onResultWithTag(Object tag, Pair<String, String> pairs) {
                        // Each finished file is reported as a (url, path) pair and marks its bean,
                        // so a partial failure keeps the completed fonts.
                        markFontDownloaded(pairs.first, pairs.second);
                    }
                });
    }

    /**
     * 更新队列中的字体状态信息
     */
    private void markFontDownloaded(String url, String path) {
        if (fontBeans != null) {
            for (FontBean item : fontBeans) {
                if (TextUtils.equals(item.url, url) && TextUtils.equals(item.path, path)) {
                    item.downloaded = true;
                    return;
                }
            }
        }
    }

    /**
     * Returns null when there are no beans, and otherwise the beans still missing that do have a
     * URL. A bean that lacks only its URL is not returned, so it blocks nothing here.
     */
    private List<FontBean> getPendingFontBeans() {
        if (fontBeans == null || fontBeans.size() <= 0) return null;
        List<FontBean> beans = new ArrayList<>();
        for (FontBean item : fontBeans) {
            if (!item.downloaded && !TextUtils.isEmpty(item.url)) {
                beans.add(item);
            }
        }
        return beans;
    }

    /**
     * Builds beans from names and local files only. The URL stays unset until the metadata fetch
     * replaces the list, which is why prepareFonts runs before downloadFonts.
     */
    private List<FontBean> buildFontBeans() {
        if (fontNames == null || fontNames.isEmpty()) return null;
        List<FontBean> beans = new ArrayList<>();
        for (int i = 0; i < fontNames.size(); i++) {
            FontBean fontBean = new FontBean();
            fontBean.name = fontNames.get(i);
            // For example, the name Foo gives <fontDirPath>/Foo.ttf. A file already there counts
            // as downloaded.
            fontBean.path = fontDirPath + File.separator + fontBean.name + ".ttf";
            if (new File(fontBean.path).exists()) {
                fontBean.downloaded = true;
            }
            beans.add(fontBean);
        }
        return beans;
    }

    /**
     * Combines the pay type with local availability. Pay types 0 and 2 need the pack folder and
     * every font, or the result is -1. With them, 0 gives the water-pay type and 2 gives 2. Any
     * other pay type is returned unchanged, even with nothing downloaded.
     */
    public int getMaterialState() {
        int payType = MaterialFlagUtils.getPayType(materialItem);
        switch (payType) {
            case 0:
                if (videoDir != null && videoDir.exists() && !hasMissingFonts()) {
                    return MaterialFlagUtils.getWaterPayType(materialItem);
                }
                return -1;
            case 2:
                if (videoDir != null && videoDir.exists() && !hasMissingFonts()) {
                    return 2;
                }
                return -1;
            default:
                return payType;
        }
    }

    /**
     * Collects distinct, non-empty font names from the item's inputs in first-seen order. For
     * example, inputs [A, "", A, B] give [A, B].
     */
    private List<String> getFontNames() {
        List<String> fontNames = new ArrayList<>();
        if (materialItem.input_list != null && materialItem.input_list.size() > 0) {
            for (InputBean item : materialItem.input_list) {
                if (!TextUtils.isEmpty(item.fontName) && !fontNames.contains(item.fontName)) {
                    fontNames.add(item.fontName);
                }
            }
        }
        return fontNames;
    }

    /**
     * Starts loading the given Venus models with a progress dialog. It returns false only when the
     * service is missing. It returns true if a load is running or was just started, and also when
     * it returned early offline or without an activity.
     */
    private boolean loadVenusModels(String... modelNames) {
        VenusResourceService service = AxisService.factory.getService(VenusResourceService.class);
        if (service == null) {
            return false;
        }
        if (venusDownloading) {
            return true;
        }
        if (NetworkUtils2.getNetworkType() == -1) {
            CommonLogUtil.showToast(R.string.str_null_network);
            return true;
        }
        if (getActivity() == null) {
            return true;
        }

        if (venusDialog == null) {
            venusDialog = new AdProgressDialog(getActivity());
        }
        venusDialog.setTitleRes(R.string.str_app_download_venus);
        venusDialog.setProgress(0);
        venusDialog.setCancelClickListener(view -> cancelVenusDownload(view));
        venusDownloading = true;
        venusDialog.show();

        // The listener is seeded with the models already loaded, so the dialog starts at their
        // share of the progress instead of 0.
        venusListener = new VenusLoadListener(modelNames, service.getVenusModelHadLoadList(modelNames));
        service.register(venusListener);
        service.startLoad(modelNames);
        return true;
    }

    /**
     * Tracks per-model progress for one load and shows the average in venusDialog. When every
     * model is loaded, it resumes the preparation chain.
     */
    private class VenusLoadListener implements VenusResourceListener {

        private String[] modelTypes;
        private float totalProgress;
        private HashMap<String, Float> modelProgress = new HashMap<>();
        private int displayProgress = 0;

        public VenusLoadListener(String[] types, HashMap<String, String[]> loadedTypes) {
            modelTypes = types;
            if (loadedTypes != null) {
                for (String type : loadedTypes.keySet()) {
                    modelProgress.put(type, 1.0f);
                }
            }
            // Computes the starting average from the seeded models, for example 1 of 4 models
            // loaded gives 25%.
            totalProgress = getAverageProgress();
            updateVenusProgress((int) (totalProgress * 100));
        }

        private void updateVenusProgress(int progress) {
            if (venusDialog != null && venusDialog.isShowing() && getActivity() != null && isAdded()) {
                // Keeps the shown percentage from dropping when the average moves.
                displayProgress = Math.max(progress, displayProgress);
                venusDialog.setProgress(displayProgress);
            }
        }

        @Nullable
        @Override
        public String[] validModelTypeList() {
            return modelTypes;
        }

        /**
         * Each listed model weighs 1/n, and a model with no entry counts as 0. For example, with
         * three models at 1.0, 0.5 and none, the result is (1 + 0.5 + 0) / 3 = 0.5.
         */
        public float getAverageProgress() {
            float avgAllProgress = 0.0f;
            for (String type : modelTypes) {
                float valueCur = modelProgress.get(type) != null ? modelProgress.get(type) : 0.0f;
                avgAllProgress += valueCur * (1.0f / (float) modelTypes.length);
            }
            return avgAllProgress;
        }

        @Override
        public void onSingleVenusFail(@NotNull String type, @Nullable Throwable throwable) {
            VenusResourceService service = AxisService.factory.getService(VenusResourceService.class);
            if (service != null) {
                service.unRegister(this);
                dismissVenusDialog();
                venusDownloading = false;
                String strMsg = throwable != null ? "" + throwable.getMessage() : "";
                // Lowercasing with Locale.US keeps the match stable under locales whose case rules
                // differ.
                if (strMsg.toLowerCase(Locale.US).contains("no space left")) {
                    CommonLogUtil.showToast(R.string.str_venus_model_load_fail_no_space);
                } else {
                    CommonLogUtil.showToast(R.string.str_venus_model_load_fail);
                }
            }
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onSingleVenusLoading(@NotNull String type, float progress) {
            modelProgress.put(type, progress);
            // Keeps the overall value from dropping, even if a model reports lower progress later.
            totalProgress = Math.max(getAverageProgress(), totalProgress);
            updateVenusProgress((int) (totalProgress * 100));
        }

        @Override
        public void onSingleVenusSuccess(@NotNull String type, @NotNull String[] resourceList) {
            modelProgress.put(type, 1.0f);
            totalProgress = Math.max(getAverageProgress(), totalProgress);
            VenusResourceService service = AxisService.factory.getService(VenusResourceService.class);
            if (service != null) {
                // Done only when the average reaches 1 and the service confirms the whole list. A
                // model that reports success while others are still loading only moves the
                // progress.
                if (totalProgress >= 1.0f && service.isHadLoadListSuccess(modelTypes)) {
                    service.unRegister(this);
                    updateVenusProgress(100);
                    dismissVenusDialog();
                    venusDownloading = false;
                    // After the models, the chain goes on: a usable pack is unzipped, a missing
                    // source is fetched (or an error shows for unlocked items), then font
                    // metadata, font files, and finally the pack.
                    int mark = getMaterialState();
                    if (mark == 0 || mark == 2 || mark == 4 || mark == 3) {
                        //解压资源
                        unzipResources();
                    } else if (!hasVideoSource) {
                        if (!MaterialFlagUtils.isLocked(materialItem)) {
                            ToastHelper.showError(R.string.str_sdk_zip_no_exist);
                        } else if (UserModel.isLogined()) {
                            fetchVideoSource(false, true);
                        }
                    } else if (hasMissingFonts() && !fontsPrepared) {
                        prepareFonts(true);
                    } else if (hasMissingFonts()) {
                        downloadFonts();
                    } else {
                        //去下载素材包
                        downloadMaterial(RETRY_COUNT, 0);
                    }
                }
            }
        }
    }

    /**
     * 素材已下载但尚未就绪时解压
     */
    private void unzipIfNeeded() {
        // Skips when the editor is already showing unpacked resources. Otherwise it unpacks only
        // for the states that mean the pack is on disk.
        if (resourceReady && isPreview) return;
        int mark = getMaterialState();
        if (mark == 0 || mark == 2 || mark == 3 || mark == 4) {
            //去解压资源包
            unzipResources();
        }
    }

    /**
     * Remembers the request in the arguments so it survives recreation. When the fragment is
     * attached and the pack is missing, it simulates a click on the submit button to start the
     * normal download chain.
     */
    private void resumeRequestedDownload() {
        if (getArguments() != null) {
            getArguments().putBoolean(ARG_DOWNLOAD_RES, true);
        }
        if (isAdded() == false) {
            Logger.warn(TAG, "download but is not added");
            return;
        }
        if (getMaterialState() == -1) {
            if (mMaterialSubmitLayout != null) {
                if (mMaterialSubmitLayout.submitView != null) {
                    mMaterialSubmitLayout.submitView.performClick();
                }
            }
        }
    }

    private void cancelFontRequest() {
        removeDisposable(fontRequest);
        fontRequest = null;
        fontLoading = false;
    }

    /**
     * Unpacks the downloaded pack into the edit cache, then marks resources ready and switches to
     * the editor. It does nothing while a download or unzip runs or before a source has set
     * videoDir.
     */
    private void unzipResources() {
        if (unzipping || videoDir == null) return;
        unzipping = true;
        Logger.info(TAG, "unzip Begin:" + videoDir.getAbsolutePath());
        MaterialPackLoader.unzipPackedClean(videoSource, videoDir.getAbsolutePath(), editCachePath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        // Stored in unzipDisposable, the same handle downloadMaterial uses, so one
                        // cancelUnzip cancels whichever is running.
                        unzipDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        StatisticsUtil.reportEvent("MaterialLocalVideoLoadingResourceFail", "unZipResource failed");
                        cancelUnzip();
                        ToastUtils.showToast(R.string.str_app_prepare_material_fail);
                        Logger.errorWithThrowable(TAG, "unzip Failed:" + videoDir.getAbsolutePath(), e);
                    }

                    @Override
                    public void onNext(Object value) {
                        // Clearing the busy flag first lets switchVideoPlayer and later saves go
                        // ahead.
                        cancelUnzip();
                        resourceReady = true;
                        switchVideoPlayer(true);
                        Logger.info(TAG, "unzip Success:" + videoDir.getAbsolutePath());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void cancelSourceRequest() {
        removeDisposable(sourceRequest);
        sourceRequest = null;
        sourceLoading = false;
    }

    private void cancelFontDownloadRequest() {
        HttpRequestManager.getInstance().cancelIfTracked(hashCode());
        fontDownloading = false;
    }

    private void cancelUnzip() {
        removeDisposable(unzipDisposable);
        unzipDisposable = null;
        unzipping = false;
    }

    /**
     * Reacts to changes of this item, its water-pay item or any member product: it clears ad data
     * and refreshes the bar. It then fetches the source silently or unpacks an existing pack.
     */
    @Subscribe
    public void onEventMainThread(MaterialChangedEvent event) {

        // 素材状态变化
        if (event != null && materialItem != null) {

            if (event.biId.equals(materialItem.bi_id)
                    || event.biId.equals(materialItem.getWaterPayBiId())
                    || MaterialFlagUtils.isMemberProduct(event.biId)) {

                clearAdInfo();
                refreshSubmitLayout();

                if (!hasVideoSource) {
                    fetchVideoSource(true, false);
                } else {
                    unzipIfNeeded();
                }
            }
        }
    }

    /**
     * Forwards permission results to the child player, which asked for them through this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (videoFragment != null) {
            videoFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Closes the dialogs and stops the Venus listener before the base teardown. It then cancels
     * the remaining subscriptions and simulated progress ticks and unregisters both event buses.
     */
    @Override
    public void onDestroy() {
        dismissFontDialog();
        dismissDownloadDialog();
        dismissGenerateDialog();
        dismissVenusDialog();
        unregisterVenusListener();
        TTAlbumADManager.Companion.release();
        super.onDestroy();
        compositeDisposable.clear();
        if (exportListener != null) exportListener.removeProgressMessages();
        Logger.info(TAG, "MaterialLocalVideo Destroy");
        Sly.api.unregister(this);

        EventBus.getDefault().unregister(this);
    }

    private void unregisterVenusListener() {
        // Clearing the flag lets a later load start even if no listener was registered.
        venusDownloading = false;
        VenusResourceService service = AxisService.factory.getService(VenusResourceService.class);
        if (service != null && venusListener != null) {
            service.unRegister(venusListener);
            venusListener = null;
        }
    }

    private void dismissFontDialog() {
        if (fontDownloadDialog != null && fontDownloadDialog.isShowing()) {
            try {
                fontDownloadDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            try {
                downloadDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dropped so that the next download builds a new dialog.
            downloadDialog = null;
        }
    }

    private void dismissGenerateDialog() {
        if (generateDialog != null && generateDialog.isShowing()) {
            try {
                generateDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissVenusDialog() {
        if (venusDialog != null && venusDialog.isShowing()) {
            try {
                venusDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void dismissPreparingDialog() {
        if (preparingDialog != null && preparingDialog.isShowing()) {
            try {
                preparingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the pack download or unzip through the shared unzipDisposable, resets the busy flag
     * and reports the cancel.
     */
    private void cancelMaterialDownload(View view) {
        viewModel.reportMaterialApply(materialItem);
        cancelUnzip();
        dismissDownloadDialog();
        ToastUtils.showToastResource(R.string.str_app_cancel_down_material);
        StatisticsUtil.reportEvent("MaterialLocalVideoDownloadCancelClick", materialItem.bi_name);
    }

    /**
     * Downloads and unpacks the pack in one stream, with retries for network errors on network
     * type 1. currentProgress lets a retry continue the shown progress instead of restarting at 0.
     * A budget of 0 or less ends with a failure report and a toast.
     */
    private void downloadMaterial(int retryCount, int currentProgress) {
        if (retryCount <= 0) {
            StatisticsUtil.reportEvent("MaterialLocalVideoLoadingResourceFail", "下载素材包失败");
            viewModel.reportMaterialProgress(materialItem, 1);
            cancelUnzip();
            dismissDownloadDialog();
            if (NetworkUtils2.getNetworkType() == -1) {
                ToastUtils.showToast(R.string.str_null_network);
            } else {
                ToastUtils.showToast(R.string.str_app_download_fail);
            }
            Logger.warn(TAG, "retry count = " + retryCount + ", downloadProgress = " + currentProgress);
            return;
        }

        // A running unzip or download already owns the busy flag, so a second request is ignored.
        if (unzipping) return;
        if (NetworkUtils2.getNetworkType() == -1) {
            ToastUtils.showToast(R.string.str_null_network);
            dismissDownloadDialog();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (downloadDialog == null) {
            downloadDialog = new LottieProgressDialog(activity);
        }
        downloadDialog.setMessage(R.string.str_app_try_loading);
        downloadDialog.setProgress(0);
        downloadDialog.setOnCancelClickListener(view -> cancelMaterialDownload(view));
        // The combined download and unzip uses the same busy flag as unzipResources, which blocks
        // saving and a second unzip.
        unzipping = true;
        downloadDialog.show();
        // fileSizeMb * 1024 converts the size back to KB for the report, for example 2.5 MB gives
        // 2560.
        viewModel.reportTransferSize(fileSizeMb * 1024);

        CallbackProgressObserver<Object[]> listener = new CallbackProgressObserver<Object[]>() {

            // Starts from the progress carried over from an earlier attempt, and the max below
            // never lets it fall back.
            int displayProgress = currentProgress;

            private void updateDisplayProgress(int progress) {
                if (downloadDialog != null && downloadDialog.isShowing() && getActivity() != null && isAdded()) {
                    displayProgress = Math.max(progress, displayProgress);
                    downloadDialog.setProgress(displayProgress);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                MaterialLocalVideoEditFragment.this.addDisposable(d);
                unzipDisposable = d;
                updateDisplayProgress(10);
            }

            @Override
            public void handleError(Throwable e) {
                // An unzip error is not retried, since another download would not help.
                if (e instanceof UnZipException) {
                    StatisticsUtil.reportEvent("MaterialLocalVideoLoadingResourceFail", "解压素材包失败");
                    viewModel.reportMaterialProgress(materialItem, 1);
                    cancelUnzip();
                    dismissDownloadDialog();
                    if (NetworkUtils2.getNetworkType() == -1) {
                        ToastUtils.showToast(R.string.str_null_network);
                    } else {
                        ToastUtils.showToast(R.string.str_app_download_fail);
                    }
                } else {
                    // Only network type 1 retries, with a smaller budget. Other types fail at once
                    // and report code 2, while the unzip and exhausted-budget paths report code 1.
                    if (NetworkUtils2.getNetworkType() == 1) {
                        //网络类型为1时重试下载
                        cancelUnzip();
                        downloadMaterial(retryCount - 1, displayProgress);
                    } else {
                        StatisticsUtil.reportEvent("MaterialLocalVideoLoadingResourceFail", "下载素材包失败");
                        viewModel.reportMaterialProgress(materialItem, 2);
                        cancelUnzip();
                        dismissDownloadDialog();
                        if (NetworkUtils2.getNetworkType() == -1) {
                            ToastUtils.showToast(R.string.str_null_network);
                        } else {
                            ToastUtils.showToast(R.string.str_app_download_fail);
                        }
                    }
                }
            }

            @Override
            public void onProgress(Object tag, long total, long current) {
                super.onProgress(tag, total, current);
                if (downloadDialog != null && downloadDialog.isShowing() && getActivity() != null && isAdded()) {
                    // For example, 3 MB of 12 MB gives 25.0, shown as 25.
                    float f = (current * 1.0f / total) * 100f;
                    int flt = (int) f;
                    updateDisplayProgress(flt);
                }
            }

            @Override
            public void handleResult(Object[] results) {
                cancelUnzip();
                dismissDownloadDialog();
                refreshSubmitLayout();
                resourceReady = true;
                switchVideoPlayer(true);
                viewModel.reportSaveTimeCost(fileSizeMb * 1024, downloadStartTime);
            }
        };
        // The source URL is the tag, which tells this download apart in the tagged callbacks.
        listener.setTag(videoSource);
        ((Observable<Object[]>) MaterialPackLoader.downloadAndUnzipClean(videoSource, videoDir.getAbsolutePath(), editCachePath, (CallbackProgressObserver) listener))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(listener);
        // The stamp is taken after subscribing, so it is later than the request start by the time
        // spent subscribing.
        downloadStartTime = SystemClock.elapsedRealtime();
    }

    private void cancelFontDownload(View view) {
        cancelFontDownloadRequest();
        dismissFontDialog();
        ToastUtils.showToastResource(R.string.str_app_cancel_down_font);
        StatisticsUtil.reportEvent("MaterialLocalVideoDownloadCancelClick", materialItem.bi_name);
    }

    private void cancelVenusDownload(View view) {
        // Only the dialog and the listener are dropped. The service is not asked to stop loading.
        dismissVenusDialog();
        unregisterVenusListener();
    }

    /**
     * Shown only while the activity is alive and this fragment attached. Both buttons lead to the
     * handler that finishes the activity.
     */
    private void showErrorDialog(String msg) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing() && isAdded()) {
            AlertDialogBuilder alertBuilder = new AlertDialogBuilder(activity);
            alertBuilder.setTitleText("提示");
            alertBuilder.setMessageText(msg);
            alertBuilder.setCancelText2("取消");
            alertBuilder.setOkText2("确定");
            alertBuilder.setButtonListener((dialog, which) -> finishActivityOnConfirm(activity, dialog, which));
            alertBuilder.show();
        }
    }

    /**
     * Opens the result screen only for an existing, non-empty file. A missing file tells the view
     * model the material changed, and an empty path just asks the user to retry.
     */
    private void onVideoExported(String videoFilePath) {
        exportListener.removeProgressMessages();
        if (!TextUtils.isEmpty(videoFilePath)) {
            File videoFile = new File(videoFilePath);
            if (videoFile.exists() && videoFile.isFile() && videoFile.length() > 0) {
                MaterialEditActivity activity = (MaterialEditActivity) getActivity();
                if (activity == null) {
                    return;
                }
                updateGenerateProgress(100);
                dismissGenerateDialog();
                Logger.infoFormat(TAG, "ExportVideo Success! Item: %s File: %s", materialItem.bi_id, videoFile.getAbsolutePath());
                int exportSaveFlag = 100;
                MaterialEditResultActivity.startForResultWithVideo(activity, materialItem, fromFlag, videoFilePath, exportSaveFlag);
                viewModel.reportSaveSuccess(materialItem, exportListener.startTime, fromFlag);
            } else {
                Logger.info(TAG, "Video File is Not Exists! " + videoFile.getAbsolutePath());
                ToastUtils.showToast(R.string.str_app_local_video_error);
                viewModel.onMaterialChanged(materialItem.bi_id);
            }
        } else {
            ToastUtils.showToast(R.string.str_app_local_video_error_retry);
        }
    }

    /**
     * Converts the exported video to a GIF next to it, for example /x/out.mp4 becomes /x/out.gif.
     * The helper's callbacks move their UI work to the main thread, and any setup exception ends
     * the export with a retry toast.
     */
    private void exportGif(String videoPath) {
        try {
            String gifPath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".gif";
            FFmpegHelper helper = new FFmpegHelper();
            helper.setMediaListener(new IMediaListener() {
                private void onGifReady(String path) {
                    exportListener.removeProgressMessages();
                    dismissGenerateDialog();
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        MaterialEditResultActivity.startForResult(activity, materialItem, path);
                    }
                }

                private void onGifFailed() {
                    exportListener.removeProgressMessages();
                    dismissGenerateDialog();
                    ToastUtils.showToast(R.string.str_app_local_gif_error_retry);
                }

                @Override
                public void onEnd() {
                    // The helper is released in both end callbacks before the result is handled.
                    helper.release();
                    TaskExecutor.runOnUiThread(() -> onGifReady(gifPath));
                    viewModel.reportSaveSuccess(materialItem, exportListener.startTime, fromFlag);
                    Logger.infoFormat(TAG, "ExportGif Success! Item: %s File: %s", materialItem.bi_id, gifPath);
                }

                @Override
                public void onError(int code, String msg) {
                    helper.release();
                    TaskExecutor.runOnUiThread(() -> onGifFailed());
                    viewModel.onMaterialChanged(materialItem.bi_id);
                    Logger.infoFormat(TAG, "ExportGif Failed! Item: %s error code %s msg %s", materialItem.bi_id, code, msg);
                }

                @Override
                public void onExtraInfo(int code, String info) {
                }

                @Override
                public void onProgress(float progress) {
                }
            });
            helper.videoToGif(videoPath, gifPath);
        } catch (Exception e) {
            e.printStackTrace();
            exportListener.removeProgressMessages();
            dismissGenerateDialog();
            ToastUtils.showToast(R.string.str_app_local_gif_error_retry);
            viewModel.onMaterialChanged(materialItem.bi_id);
            Logger.infoFormat(TAG, "ExportGif Failed! Item: %s Exception: %s", materialItem.bi_id, e.getMessage());
        }
    }

    /**
     * Saves one frame of the exported video as a JPEG next to it, for example /x/out.mp4 becomes
     * /x/out.jpg, and opens the result screen. If no frame comes back, compress throws, and the
     * catch shows the retry toast.
     */
    private void exportImage(String videoPath) {
        exportListener.removeProgressMessages();
        dismissGenerateDialog();
        try {
            File videoFile = new File(videoPath);
            String imagePath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg";
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap frame;
            try {
                retriever.setDataSource(videoFile.getAbsolutePath());
                frame = retriever.getFrameAtTime();
            } finally {
                // Released in finally, so the retriever is freed even when reading the frame
                // fails.
                retriever.release();
            }
            try (FileOutputStream stream = new FileOutputStream(imagePath)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    MaterialEditResultActivity.startForResult(activity, materialItem, imagePath);
                }
                viewModel.reportSaveSuccess(materialItem, exportListener.startTime, fromFlag);
                Logger.infoFormat(TAG, "ExportImage Success! Item: %s File: %s", materialItem.bi_id, videoFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.str_app_local_image_error_retry);
            viewModel.onMaterialChanged(materialItem.bi_id);
            Logger.infoFormat(TAG, "ExportImage Failed! Item: %s Exception: %s", materialItem.bi_id, e.getMessage());
        }
    }

    /**
     * Skips updates once the dialog is gone or the fragment is detached, because ticks can still
     * arrive then.
     */
    private void updateGenerateProgress(int progress) {
        if (generateDialog != null && generateDialog.isShowing() && getActivity() != null && isAdded()) {
            generateDialog.setProgress(progress);
        }
    }

    /**
     * Shows the export dialog with 0 progress and a cancel action. An ad needs an ad id, a
     * non-zero type, a user that is not special and a state other than 2 or 4, and only type 4
     * loads a feed ad. Without an ad the dialog is reset to show none.
     */
    private void showExportProgress() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (generateDialog == null) {
            generateDialog = new AdProgressDialog(activity);
        }
        int mark = getMaterialState();
        if (TextUtils.isEmpty(externalAdId) || externalAdType == 0
                || UserModel.isSpecialUser()
                || mark == 2
                || mark == 4) {
            generateDialog.setAd(null, null);
        } else {
            TTInteractionADManager manager = new TTInteractionADManager();
            if (externalAdType == 4) {
                // The ad loads in the background. The callback attaches it to the dialog that is
                // already showing.
                manager.loadFeedAd(getContext(), externalAdId, ad -> showInteractionAd(manager, ad));
            }
        }
        if (!isSaving) {
            generateDialog.setTitleRes(R.string.str_app_generate_ing);
        } else {
            generateDialog.setTitleRes(R.string.str_app_save_ing);
        }
        generateDialog.setProgress(0);
        generateDialog.setCancelClickListener(view -> cancelGenerate(view));
        generateDialog.show();
    }

    private void showInteractionAd(TTInteractionADManager manager, TTFeedAd ttFeedAd) {
        generateDialog.setAd(ttFeedAd, manager);
    }

    /**
     * Keeps the export ad's id and type, unless the user or material state rules ads out, in which
     * case all ad data is cleared.
     */
    private void handleInteractionAdInfo(AdInfoByPlaceRsp adInfo) {
        if (adInfo != null) {
            int mark = getMaterialState();
            if (UserModel.isSpecialUser()
                    || mark == 2
                    || mark == 4) {
                clearAdInfo();
            } else {
                externalAdType = adInfo.external_ad_type;
                externalAdId = adInfo.extern_id;
            }
        }
    }

    /**
     * Passes the album ad slot to the album ad manager under the same rule.
     */
    private void handleAlbumAdInfo(AdInfoByPlaceRsp adInfo) {
        if (adInfo != null) {
            int mark = getMaterialState();
            if (UserModel.isSpecialUser()
                    || mark == 2
                    || mark == 4) {
                clearAdInfo();
            } else {
                TTAlbumADManager.Companion.setCodeId(adInfo.extern_id);
                TTAlbumADManager.Companion.setSlotIndex(adInfo.external_ad_type);
            }
        }
    }

    /**
     * Zero type and null id make showExportProgress skip the ad, and the album manager is
     * released.
     */
    private void clearAdInfo() {
        externalAdType = 0;
        externalAdId = null;
        TTAlbumADManager.Companion.release();
    }

    /**
     * Refuses to save until the editor is shown on fully unpacked resources, with a toast. Under
     * 10 MB of free storage it offers only a dialog that finishes the activity. Otherwise it
     * reports the click and starts the export.
     */
    private void saveMaterial(boolean noWaterMark) {
        if (getActivity() == null
                || unzipping
                || !resourceReady
                || !isPreview) {
            ToastUtils.showToastResource(R.string.str_app_material_prepare);
            return;
        }
        if (FileUtils.getSdAvailableMb() < 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.no_enough_available_size);
            builder.setPositiveButton(R.string.determine, (dialog, which) -> finishOnConfirm(dialog, which));
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }
        Map<String, String> eventMap4 = new HashMap<>();
        eventMap4.put("material_name", materialItem.bi_name);
        eventMap4.put("material_id", materialItem.bi_id);
        eventMap4.put("is_pay", MaterialFlagUtils.isVipRequired(materialItem) ? "1" : "0");
        eventMap4.put("is_ad", !MaterialFlagUtils.isAdRequired(materialItem) && !MaterialFlagUtils.hasFlag0x100(materialItem) ? "0" : "1");
        StatisticsUtil.reportEvent("MaterialLocalVideoSaveBtnClick", materialItem.bi_name);
        LogMakeMaterialProto.sendLogMakeMaterial(materialItem.bi_id);
        saveVideo(noWaterMark);
    }

    /**
     * Pauses the editor and stops leftover progress ticks before handing the shared export
     * listener to the editor. Without the editor it only shows the not-ready toast.
     */
    private void saveVideo(boolean noWaterMark) {
        if (videoFragment instanceof VideoEditFragment) {
            ((VideoEditFragment) videoFragment).pausePreview();
            exportListener.removeProgressMessages();
            exportListener.originalWater = false;
            Logger.info(TAG, "SaveVideo " + noWaterMark + " Original Water:" + exportListener.originalWater);
            ((VideoEditFragment) videoFragment).saveVideo(noWaterMark, exportListener);
            return;
        }
        ToastUtils.showToastResource(R.string.str_app_material_prepare);
    }

    private void finishOnConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        getActivity().finish();
    }

    /**
     * Shows either the editor (true) or the preview (false). It does nothing when that form is
     * already chosen and a child exists. A null videoFragment always counts as a change.
     */
    private void switchVideoPlayer(boolean preview) {
        boolean formChanged = videoFragment == null || isPreview != preview;
        if (!formChanged) {
            return;
        }
        isPreview = preview;
        if (preview) {
            // Options are built once and kept across switches and recreation. If the data cache
            // directory is missing, it returns after isPreview was set and before any editor is
            // created.
            if (editOptions == null) {
                editOptions = new VideoEditOptions();
                editOptions.materialId = materialItem.bi_id;
                editOptions.materialName = materialItem.bi_name;
                editOptions.materialUrl = materialItem.getVideoSource();
                editOptions.inputResourcePath = editCachePath;
                editOptions.fontResourcePath = fontDirPath;
                File resultDir = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.DATA);
                if (resultDir == null) {
                    return;
                }
                if (materialItem != null && materialItem.input_list == null) {
                    EventReporter.reportEventWithContentDefault("MaterialInputListNullReport", "switchVideoPlayer_" + materialItem.bi_id);
                }
                String resultPath = resultDir.getAbsolutePath();
                ensureFolderExists(resultPath);
                editOptions.outputVideoPath = resultPath + File.separator;
                editOptions.coverUrl = materialItem.getPreviewImgUrl();
                editOptions.setInputBeanList(materialItem.input_list);
                editOptions.videoInputBean = materialItem.video_input;
                editOptions.videoOutputBean = materialItem.video_output;
                editOptions.isAutoPlay = true;
                // Picture and GIF materials get no player controls.
                if ("local_sdk_pic".equals(materialItem.bi_cate_type) || "local_sdk_gif".equals(materialItem.bi_cate_type)) {
                    editOptions.disableControlButtons = true;//GIF与图片
                }
            }
            try {
                // The editor is created only if the current child is not one already. The tag lets
                // onCreate find it after recreation.
                if (videoFragment == null || !(videoFragment instanceof VideoEditFragment)) {
                    videoFragment = VideoEditorApi.createEditFragment(getActivity(), editOptions);
                    getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_alpha, R.anim.slide_out_alpha)
                            .replace(R.id.video_play_container, videoFragment, TAG_VIDEO_FRAGMENT)
                            .commitAllowingStateLoss();
                }
                // Tells listeners of the Sly bus whether the preview (true) or the editor (false)
                // is now shown.
                Sly.api.post(new PreviewFragmentChanged(false));
            } catch (VideoEditException e) {
                ToastUtils.showToastMessage(e.getUiTips());
                StatisticsUtil.reportEvent("MaterialLocalVideoLoadingResourceFail", "初始化本地素材编辑功能失败");
                HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.LOAD_TEMPLATE_FAIL, e.getLocalizedMessage(), editOptions.materialId, editOptions.materialName, editOptions.materialUrl);
            }
        } else {
            Map<String, String> eventMap5 = new HashMap<>();
            eventMap5.put("material_name", materialItem.bi_name);
            eventMap5.put("material_id", materialItem.bi_id);
            eventMap5.put("is_pay", MaterialFlagUtils.isVipRequired(materialItem) ? "1" : "0");
            eventMap5.put("is_ad", !MaterialFlagUtils.isAdRequired(materialItem) && !MaterialFlagUtils.hasFlag0x100(materialItem) ? "0" : "1");
            StatisticsUtil.reportEventWithMap("MaterialLocalVideoEditPreview", eventMap5);
            String previewVideo = materialItem.getPreviewVideo();
            // A preview for picture or GIF materials shows only an image, with no video playback.
            if (videoFragment == null || !(videoFragment instanceof MaterialPreviewFragment)) {
                MaterialPreviewFragment.Option option = null;
                if ("local_sdk_pic".equals(materialItem.bi_cate_type)
                        || "local_sdk_gif".equals(materialItem.bi_cate_type)) {
                    option = new MaterialPreviewFragment.Option();
                    option.setJustForImagePreview(true);//纯GIF素材与图片素材
                }
                videoFragment = MaterialPreviewFragment.Companion.newInstanceWithOption(previewVideo, materialItem.getPreviewImgUrl(), option);
                getChildFragmentManager().beginTransaction().replace(R.id.video_play_container, videoFragment).commitAllowingStateLoss();
            }
            Sly.api.post(new PreviewFragmentChanged(true));
        }
    }

    /**
     * Creates the folder if missing. mkdir creates one level, so a missing parent makes it fail,
     * which is logged and reported.
     */
    private void ensureFolderExists(String folder) {
        if (TextUtils.isEmpty(folder)) {
            Logger.log(TAG, "checkFolderExists empty");
            return;
        }
        File file = new File(folder);
        if (!file.exists() && !file.mkdir()) {
            Log.e(TAG, "checkFolderExists mkdir failed path=" + folder);
            Logger.log(TAG, "checkFolderExists mkdir failed path=" + folder);
            HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.FOLDER_NOT_EXISTS, folder, "", "", "");
            return;
        }
        Log.i(TAG, "checkFolderExists exists path=" + folder);
        Logger.info(TAG, "checkFolderExists exists path=" + folder);
    }

    @Override
    protected void submitFormData(HashMap<String, String> data) {
    }

    public void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            compositeDisposable.remove(disposable);
        }
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Receives the editor's export events. Until the real progress catches up it shows a simulated
     * one: ticks posted to the main looper speed the value to 50, then slow it down, and stop at
     * 95.
     */
    private class VideoExportListener extends ExportObserver<String> {

        long startTime = 0L;
        int progress = 0;
        int reportedProgress = 0;
        boolean originalWater = false;

        /**
         * Each tick adds 1. Below 50 the next tick comes after 100–399 ms, below 75 after 2 s, and
         * below 95 after 3 s. That is roughly 12 s + 50 s + 60 s to reach 95. At 95 or more ticks
         * stop, and if the real progress lags behind, a timeout event is reported.
         */
        private void schedule() {
            if (progress < 50) {
                progressHandler.sendEmptyMessageDelayed(0, (int) (Math.random() * 300.0) + 100);
            } else if (progress < 75) {
                progressHandler.sendEmptyMessageDelayed(0, 2000);
            } else if (progress < 95) {
                progressHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                // 进度达到95后上报超时事件
                if (reportedProgress < progress && materialItem != null) {
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("remark1", materialItem.bi_id);
                    eventMap.put("remark2", materialItem.bi_name);
                    HiicatReporter.INSTANCE.reportEvent(HiicatReporter.Hiicat_EventType.EXPORT_TEMPLATE_OUT_OF_TIME, eventMap);
                }
                progressHandler.removeMessages(0);
            }
        }

        private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Drops queued duplicates so only one tick chain runs at a time.
                    progressHandler.removeMessages(0);
                    progress = Math.min(progress + 1, 100);
                    updateGenerateProgress(progress);
                    schedule();
                }
            }
        };

        /**
         * Export started: it stamps the start time, pauses playback, restarts the simulated
         * progress from 0 and shows the dialog.
         */
        @Override
        public void onSubscribe(Disposable disposable) {
            startTime = SystemClock.elapsedRealtime();
            ((IVeBaseVideoHolder) videoFragment).pausePreview();
            progress = 0;
            schedule();
            showExportProgress();
        }

        /**
         * The real progress raises the shown value but never lowers it, and 100 is shown as 99
         * until the output is handled. For example, a real 40 with the simulated value at 55 keeps
         * 55.
         */
        @Override
        public void onProgressChanged(int progress) {
            reportedProgress = progress;
            this.progress = Math.max(progress, this.progress);
            updateGenerateProgress(this.progress >= 100 ? 99 : this.progress);
        }

        @Override
        public void onSuccess(String inputPath) {
        }

        /**
         * The export is passed to the watermark service for the output type. On success its file
         * is used, and on error the unmarked export path. Either way the material category chooses
         * the image, GIF or video handling.
         */
        @Override
        public void onSuccessWithExtras(String s, Map map) {
            if (!isAdded()) return;
            IVideoWatermarkService videoWatermarkService = AxisService.factory.getService(IVideoWatermarkService.class);

            videoWatermarkService.exportByOutputInfo(editOptions.videoOutputBean.type, s, new IVideoWatermarkService.ExportListener() {
                @Override
                public void onError(Throwable e) {
                    Logger.log(TAG, e.getMessage());
                    if ("local_sdk_pic".equals(materialItem.bi_cate_type)) {
                        exportImage(s);
                    } else if ("local_sdk_gif".equals(materialItem.bi_cate_type)) {
                        exportGif(s);
                    } else {
                        onVideoExported(s);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(File file) {
                    if ("local_sdk_pic".equals(materialItem.bi_cate_type)) {
                        exportImage(file.getAbsolutePath());
                    } else if ("local_sdk_gif".equals(materialItem.bi_cate_type)) {
                        exportGif(file.getAbsolutePath());
                    } else {
                        onVideoExported(file.getAbsolutePath());
                    }
                }
            });
        }

        /**
         * Failure: it stops the progress and reports. If the fragment is still alive it offers a
         * retry dialog, and retrying calls saveMaterial again with the item's watermark setting.
         */
        @Override
        public void onFailure(Throwable throwable) {
            if (!isAdded()) return;
            removeProgressMessages();
            dismissGenerateDialog();
            viewModel.reportMaterialEdit(materialItem, exportFlag);
            Logger.errorWithThrowable(TAG, "ExportVideo Failed", throwable);
            if (getActivity() != null && getFragmentManager() != null && materialItem != null && isAdded()) {
                String materialId = materialItem.getBiIdOrMateriaId();
                if (!isAlive()) return;
                new RetryDialog().showWithDismissCallback(getFragmentManager(), () -> updateWatermarkState(), () -> doNothing(),
                        AppContext.context.getString(R.string.export_error_title),
                        AppContext.context.getString(R.string.export_error_btn), 2, 1, -1L,
                        materialId);
            }
        }

        private void doNothing() {
        }

        private void updateWatermarkState() {
            saveMaterial(materialItem.watermark > 0);
        }

        void removeProgressMessages() {
            progressHandler.removeMessages(0);
        }
    }

    private VenusLoadListener venusListener;
    /**
     * One listener is reused for every export. onSubscribe resets its progress and start time for
     * each new run.
     */
    private final VideoExportListener exportListener = new VideoExportListener();

    /**
     * Reads source_from from the arguments, with 99 when it is missing or there are no arguments.
     */
    private int getSourceFrom() {
        if (getArguments() != null) {
            return getArguments().getInt("source_from", 99);
        }
        return 99;
    }

    /**
     * Gathers the feature models each input needs and adds "venus", so the result is never empty
     * and the Venus check always asks the service.
     */
    private HashSet<String> collectRequiredModels() {
        HashSet<String> modelNames = new HashSet<>();
        if (materialItem != null && materialItem.input_list != null) {
            List<InputBean> inputBeans = materialItem.input_list;
            for (InputBean inputBean : inputBeans) {
                modelNames.addAll(FeatureTagsKt.collectFeatures(inputBean, null));
            }
        }
        modelNames.add("venus");
        return modelNames;
    }

    /**
     * Copies the set into an array, whose order follows HashSet iteration and is not fixed.
     */
    private String[] getVenusModelNames() {
        String[] modelNames = new String[0];
        if (venusModelNames.isEmpty()) return modelNames;
        modelNames = new String[venusModelNames.size()];
        return venusModelNames.toArray(modelNames);
    }

    /**
     * Touch events go to the editor when it is shown, and otherwise are not consumed.
     */
    @Override
    public boolean checkTouchEvent(MotionEvent event) {
        if (videoFragment != null && videoFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment) videoFragment).checkTouchEvent(event);
        }
        return false;
    }

    /**
     * Stores the source on the item and derives the size and the unpack folder. The folder is
     * keyed by id, bi_id and the URL's file name, so a new URL points to a new folder and counts
     * as not downloaded.
     */
    private void setVideoSource(String source) {
        this.materialItem.video_source = source;
        videoSource = source;
        fileSizeMb = MaterialPackLoader.parseSizeKb(source) / 1024;
        videoDir = new File(CommonUtils.getCacheFile(CommonUtils.CacheFileType.LOCALVIDEO),
                materialItem.id + "_" + materialItem.bi_id + File.separator
                        + UrlStringUtils.getFileName(videoSource));
    }

    /**
     * Refreshes the submit text when the event is for this item or its water-pay item.
     */
    @Subscribe
    public void onEventMainThread(SubmitTextEvent submitTextEvent) {
        if (mMaterialSubmitLayout != null && submitTextEvent != null && materialItem != null && (submitTextEvent.biId.equals(materialItem.bi_id) || submitTextEvent.biId.equals(materialItem.getWaterPayBiId()))) {

            mMaterialSubmitLayout.setSubmitText(materialItem.bi_submit_name);
        }
    }

    /**
     * User type 1 drops all ad data and refreshes the submit text. For any profile update, a
     * missing source is fetched silently without continuation.
     */
    @Subscribe
    public void onEventMainThread(UserProfileEvent userProfileEvent) {
        if (userProfileEvent != null) {
            final UserProfile userProfile = userProfileEvent.profile;
            if (userProfile != null) {
                if (userProfile.tBase != null) {
                    if (userProfile.tBase.iUserType == 1) {
                        mMaterialSubmitLayout.setSubmitText(materialItem.bi_submit_name);
                        clearAdInfo();
                    }
                }
                if (!hasVideoSource) {
                    refreshSubmitLayout();
                    fetchVideoSource(true, false);
                }
            }
        }
    }
}
