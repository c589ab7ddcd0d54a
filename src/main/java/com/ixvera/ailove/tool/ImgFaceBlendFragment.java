/*
 * Fragment that blends faces from picked photos onto a downloaded material image. initData reads
 * the MaterialItem argument, checks its face parameters, collects one FaceBlendInfo per image form
 * item, then unzips a cached material package or downloads and unzips it, and afterwards shows the
 * package's mark picture as the preview. When images are picked, a choice changes or the form is
 * submitted, startBlend runs detectAndBlend for each picked image in map order, saves each
 * rendered buffer as a PNG and feeds that PNG to the next round as its mark image. PreviewLoader
 * then shows the last image, stores it as resultUrl and may open the result screen. Subscriptions,
 * temp files and EventBus registration are released in onDestroy.
 */
package com.ixvera.ailove.tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.duowan.bi.wup.ZB.UserBase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.bralevex.Venus;
import com.bralevex.vfly.VenusResourceService;
import com.vi.basesdk.pojo.FaceBlendInfo;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.pojo.SelectChose;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.faceblend.ImgFaceBlendRender;
import com.ixvera.ailove.biz.faceblend.VenusUtils;
import com.ixvera.ailove.common.ImageViewerActivity;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.proto.LogMakeMaterialProto;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.tool.localvideoedit.UnZipException;
import com.ixvera.ailove.tool.localvideoedit.MaterialPackLoader;
import com.ixvera.ailove.tool.view.MaterialFormLayout;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;
import com.dralavo.commonutil.util.FileCopyUtils;
import app.axis.AxisService;
import event2.MaterialChangedEvent;
import event2.SubmitTextEvent;
import event2.UserProfileEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also acts as the form's select listener, so onPreViewUrlChoose runs whenever the user picks a
 * select option.
 */
public class ImgFaceBlendFragment extends MaterialEditBaseFragment implements MaterialFormLayout.SelectChooseListener {

    /**
     * Form view that owns the picked images (getImgs), the price view and the submit button text.
     */
    private MaterialFormLayout formLayout;

    /**
     * Created lazily in addDisposable and cleared by cancelTasks, so onDestroy stops any download
     * or unzip still running.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Most recent download or unzip subscription; disposeCurrent drops it from the composite once
     * a result or error arrives.
     */
    private Disposable disposable;

    private ImgFaceBlendRender render;
    /**
     * Failure sink for detectAndBlend, created in initListeners; until then it is null, and
     * failures only return without any message.
     */
    private IFaceBlendCallback callback;

    // 最终预览图等
    private SimpleDraweeView previewPic;

    /**
     * Local path of the image now in the preview, written by ShowPreviewTask; read by the image
     * viewer, gotoResult and deleteTempFiles.
     */
    private String resultUrl;

    private MaterialItem materialItem;
    /**
     * Filled as a side effect of isVenusLoaded and then handed to face detection.
     */
    private String[] faceModels;
    private GLSurfaceView glView;
    private String modelPath;
    private String cacheDir;
    private boolean blending = false;

    /**
     * Face data for each image form item that has a landmark, in form order; startBlend indexes it
     * with the picked image's map key, and onPreViewUrlChoose rewrites its entries in place.
     */
    private List<FaceBlendInfo> faceInfos = new ArrayList<>();

    /**
     * Paths of saved blend PNGs; deleteTempFiles removes them from disk.
     */
    private HashSet<String> tempFiles = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_img_faceblend;
    }

    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        // Views must be found before the renderer is attached, because every later step reaches
        // them through these fields.
        previewPic = rootView.findViewById(R.id.preview_pic_sdv);
        formLayout = rootView.findViewById(R.id.layout_forms);
        glView = rootView.findViewById(R.id.gl_view);
        formLayout.setMaterialEditBaseFragment(this);

        // Set up the GLSurfaceView
        glView.setEGLContextClientVersion(2);

        // Set the renderer
        render = new ImgFaceBlendRender();
        // setEGLContextClientVersion has to come before setRenderer, and setRenderMode only works
        // once a renderer is set, so these three calls must keep this order.
        glView.setRenderer(render);

        // Render the view only when there is a change in the drawing data
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // Registered here and unregistered in onDestroy; the three onEventMainThread handlers rely
        // on it.
        EventBus.getDefault().register(this);

    }

    /**
     * Each check shows an error toast and returns early, leaving later fields such as cacheDir or
     * modelPath unset.
     */
    @Override
    protected void initData() {

        Bundle bundle = getArguments();
        if (bundle == null) {
            ToastHelper.showError("参数错误1");
            return;
        }

        /*
         * 素材配置
         */
        materialItem = (MaterialItem) bundle.getSerializable("arg_material_item");
        if (materialItem == null) {
            ToastHelper.showError("参数错误2");
            return;
        }

        // Past this check bi_form is non-null and non-empty, because getValidFormItems returns
        // null otherwise; collectFaceInfos depends on that.
        if (!checkFaceParams()) {
            return;
        }

        collectFaceInfos();

        // The local cacheDir shadows the field; the field is assigned just below and the local is
        // reused for the model directory.
        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.FaceBlendEffect);
        if (cacheDir == null || !cacheDir.exists()) {
            ToastHelper.showError("目录错误3");
            return;
        }

        this.cacheDir = cacheDir.getAbsolutePath();

        cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VenusModel);
        if (cacheDir == null || !cacheDir.exists()) {
            ToastHelper.showError("目录错误4");
            return;
        }

        modelPath = cacheDir.getAbsolutePath();

        // The source URL without its query, e.g. "dir/pack.zip?v=2" becomes "dir/pack.zip"; it is
        // the download address and the progress tag.
        String videoId = stripQuery(materialItem);

        if (TextUtils.isEmpty(videoId)) {
            ToastHelper.showError("目录错误5");
            return;
        }

        List<MaterialFormItem> formItems = materialItem.bi_form;
        if (formItems != null && formItems.size() > 0) {

            // 初始化
            formLayout.setupFormSimple(materialItem.bi_id, formItems, materialItem.bi_submit_name, materialItem.bi_required);

            formLayout.setCateType(materialItem.bi_cate_type);

            // 初始化支付桉钮
            formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
        }

        // The archive is kept under the effect cache, named after the last path segment of
        // video_source.
        File videoFile = new File(materialItem.video_source);
        String downloadDestPath = this.cacheDir + File.separator + videoFile.getName();

        String id = UrlStringUtils.getBaseName(materialItem.video_source);

        // Unzip dir is cacheDir plus the source's base name; startBlend and onPreViewUrlChoose
        // rebuild the same path from video_source, so all three must match.
        String unzipDirStr = this.cacheDir + File.separator + id;
        File unzipDir = new File(unzipDirStr);
        if (!unzipDir.exists()) {
            boolean mkdirResult = unzipDir.mkdirs();
            if (!mkdirResult) {
                ToastHelper.showError("目录错误6");
                return;
            }
        }

        // 检查一遍文件是否下载
        if (new File(downloadDestPath).exists()) {
            loadMaterialPackage(materialItem.video_source, downloadDestPath, unzipDirStr, false);
        } else {
            CallbackProgressObserver<Object[]> callback = new CallbackProgressObserver<Object[]>() {
                @Override
                public void handleError(Throwable t) {

                    // UnZipException marks a failure after the download, so the report names the
                    // unzip step rather than the download.
                    if (t instanceof UnZipException) {
                        StatisticsUtil.reportEvent("MaterialLocalFaceBlendResourceFail", "解压素材包失败");
                        EventReportRequest.reportLog(new LogInfo("本地化人脸融合", materialItem.bi_name, "解压素材包失败，" + t.toString()));
                    } else {
                        StatisticsUtil.reportEvent("MaterialLocalFaceBlendResourceFail", "下载素材包失败");
                        EventReportRequest.reportLog(new LogInfo("本地化人脸融合", materialItem.bi_name, "下载素材包失败，" + t.toString()));
                    }

                    // 关闭当前已订阅的
                    disposeCurrent();

                    // With no network at all the toast points to the connection; any other failure
                    // gets a generic message.
                    if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                        ToastHelper.showNetworkError("下载已中断\n请检查网络连接");
                    } else {
                        ToastHelper.showError("噢~下载失败了~");
                    }
                }

                @Override
                public void handleResult(Object[] object) {
                    // 关闭当前已订阅的
                    disposeCurrent();

                    // Checked again after the package is ready, because the preview needs the face
                    // info of at least one form item.
                    List<MaterialFormItem> list = getValidFormItems();
                    if (list == null || list.size() <= 0) {
                        ToastHelper.showError("噢~~人脸参数错误（3）！请再试试吧~");
                        return;
                    }

                    // 进行支付检测
                    formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);

                    applyFaceItems(list, downloadDestPath, unzipDirStr);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // 加入到代码池进行清理
                    super.onSubscribe(d);

                    // Tracked in the composite so onDestroy can cancel it, and kept as the current
                    // subscription so disposeCurrent can drop it when done.
                    addDisposable(d);
                    ImgFaceBlendFragment.this.disposable = d;

                    showDialogWithText("加载中...");
                }

                @Override
                public void onProgress(Object tag, long contentLength, long bytesRead) {
                    super.onProgress(tag, contentLength, bytesRead);
                }
            };
            // The tag lets onProgress tell which download a progress update belongs to.
            callback.setTag(videoId);

            ((io.reactivex.Observable<Object[]>) MaterialPackLoader.downloadAndUnzip(videoId, downloadDestPath, unzipDirStr, true, (CallbackProgressObserver) callback))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback);
        }

    }

    /**
     * Keeps only image-type items whose face_info has a landmark list, so position i in faceInfos
     * matches the i-th such item.
     */
    private void collectFaceInfos() {
        for (MaterialFormItem formItem : materialItem.bi_form) {
            if (formItem != null) {
                if (!"img".equals(formItem.type)) {
                    continue;
                }

                FaceBlendInfo faceBlendInfo = formItem.face_info;
                if (faceBlendInfo == null) {
                    continue;
                }

                if (faceBlendInfo.landmark == null) {
                    continue;
                }

                faceInfos.add(faceBlendInfo);
            }
        }
    }

    /**
     * Only the first valid item's face info is used to set up the renderer and the preview; e.g.
     * unzipDir "c/pack" and mark_pic "m.png" show "c/pack/m.png".
     */
    private void applyFaceItems(List<MaterialFormItem> formItems, String dest, String unzipDir) {
        String id = UrlStringUtils.getBaseName(dest);
        FaceBlendInfo info = formItems.get(0).face_info;
        setEffectPaths(unzipDir, info.effect);

        // 加载资源并显示
        loadPreview(unzipDir + File.separator + info.mark_pic);
    }

    /**
     * The first argument is a directory: the blend file is that directory plus effect, while the
     * effect file always sits at cacheDir/beauty/effect0.ofeffect, which ensureEffectFiles copies
     * there.
     */
    private void setEffectPaths(String id, String effect) {

        render.setEffectFile(cacheDir + File.separator + "beauty" + File.separator + "effect0.ofeffect");
        render.setBlendFile(id + File.separator + effect);
    }

    @Override
    protected void initListeners() {
        formLayout.setFormCheckListener(this);
        formLayout.setSelectChooseListener(this);

        previewPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer for the current result; openImageViewer ignores an empty or
                // missing file.
                if (v == previewPic) {
                    openImageViewer(resultUrl);
                }
            }
        });

        // detectAndBlend calls this from its submitted task, so the dialog and toast are posted to
        // the main thread. Codes: -1 face models not loaded, -3 no face, -5 effect files not
        // copied, -6 renderer or blend file missing, -7 source image or landmarks unreadable, -9
        // mark image unreadable; any other code only closes the dialog.
        callback = new IFaceBlendCallback() {
            @Override
            public void onFaceBlendFail(int code) {

                // 关闭正在加载中的弹出
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {

                        dismissDialog();

                        switch (code) {
                            case -1:
                                ToastHelper.showError("噢~~人脸检测失败~");
                                break;
                            case -3:
                                ToastHelper.showError("请选择包含人脸的图片！");
                                break;
                            case -5:
                                ToastHelper.showError("制作失败（1）！");
                                break;
                            case -6:
                                ToastHelper.showError("制作失败（4）！");
                                break;
                            case -7:
                                ToastHelper.showError("制作失败（2）！");
                                break;
                            case -9:
                                ToastHelper.showError("制作失败（3）！");
                                break;
                        }


                    }
                });
            }
        };
    }

    /**
     * Fails only when bi_form is null or empty, or when a select choice with usable face data has
     * fewer landmarks than there are valid form items; e.g. two valid items and a choice with one
     * landmark fails.
     */
    private boolean checkFaceParams() {

        List<MaterialFormItem> formItems = getValidFormItems();
        if (formItems == null) {
            ToastHelper.showError("人脸参数错误");
            return false;
        }

        /*
         * 检测单图的人脸个数
         */
        List<MaterialFormItem> items = materialItem.bi_form;
        List<SelectChose> selectChoses = new ArrayList<>();
        for (MaterialFormItem item : items) {
            if ("select".equals(item.type)) {

                List<SelectChose> choses = item.chose;
                if (choses == null || choses.size() <= 0) {
                    continue;
                }

                for (SelectChose chose : item.chose) {
                    if (chose == null) {
                        continue;
                    }

                    FaceBlendInfo info = chose.face_info;
                    if (info == null) {
                        continue;
                    }

                    if (!info.dataAvailable()) {
                        continue;
                    }

                    selectChoses.add(chose);
                }
            }
        }

        // An empty list here, such as a form without select items, passes the check.
        if (selectChoses.size() > 0) {

            for (SelectChose chose : selectChoses) {
                FaceBlendInfo info = chose.face_info;

                boolean available = false;
                if (info != null) {

                    if (info.dataAvailable() && chose.face_info.landmark.size() >= formItems.size()) {
                        available = true;
                    } else {
                        available = false;
                    }
                }

                if (!available) {
                    ToastHelper.showError("人脸参数错误（1）");
                    return false;
                }
            }
        }

        return true;
    }

    // 取出带有可用人脸参数的表单项
    private List<MaterialFormItem> getValidFormItems() {
        if (materialItem != null) {
            List<MaterialFormItem> formItems = materialItem.bi_form;
            if (formItems != null && formItems.size() > 0) {
                List<MaterialFormItem> list = new ArrayList<>();
                for (MaterialFormItem item : formItems) {
                    if (item != null) {
                        FaceBlendInfo info = item.face_info;
                        if (info != null && info.dataAvailable()) {
                            list.add(item);
                        }
                    }
                }
                return list;
            }
        }
        return null;
    }

    /**
     * Locked materials are blended first and reach the result screen through the preview chain;
     * others go straight to the result with the current resultUrl.
     */
    @Override
    protected void submitFormData(HashMap<String, String> formValueMap) {
        // a failed upload (null map) has shown its message: nothing is made
        if (formValueMap == null) {
            resetSubmitState();
            return;
        }

        if (MaterialFlagUtils.isLocked(materialItem)) {
            startBlend(true);
        } else {
            gotoResult();
        }

        // The make event is logged for both paths once a material is set.
        if (materialItem != null) {
            /**
             * 制作一个特效
             */
            LogMakeMaterialProto.sendLogMakeMaterial(materialItem.bi_id);
        }
    }

    /**
     * Pay type 1 and an empty faceInfos return before the dialog is shown.
     */
    private void startBlend(boolean gotoResult) {

        if (MaterialFlagUtils.getPayType(materialItem) == 1) {
            return;
        }

        if (faceInfos == null || faceInfos.size() == 0) {
            return;
        }

        // Blend PNGs go to cacheDir/resultPic; mkdir makes only that last level, which works
        // because cacheDir already exists.
        final String resultDirPath = cacheDir + File.separator + "resultPic";
        File resultDir = new File(resultDirPath);

        if (!resultDir.exists()) {
            if (!resultDir.mkdir()) {
                return;
            }
        }

        showDialog();

        LinkedHashMap<Integer, String> imageMap = getImageMap();
        Collection<String> values = imageMap.values();

        // One-element arrays let the anonymous callback below update the path, mark and position
        // between rounds.
        final int index[] = {0};
        final String[] imagePath = {null};

        int count = 0;

        Iterator<String> iterator = values.iterator();
        final int[] processIndex = {count};

        String path = null;
        if (iterator.hasNext()) {
            path = iterator.next();
            imagePath[0] = path;

            int position = indexOfImage(path, imageMap);
            index[0] = position;
        }

        // With no picked image, index stays 0 and imagePath null, so detectAndBlend meets the
        // empty path and only closes the dialog.
        if (index[0] >= faceInfos.size()) {
            dismissDialog();
            return;
        }

        FaceBlendInfo formItem = faceInfos.get(index[0]);
        String id = UrlStringUtils.getBaseName(materialItem.video_source);
        // Same unzip directory that initData created for the package.
        String dest = cacheDir + File.separator + id;

        setEffectPaths(dest, formItem.effect);

        String mark = dest + File.separator + formItem.mark_pic;
        String[] markPath = {mark};

        // Uses the first landmark entry; onPreViewUrlChoose leaves exactly one entry per face
        // info.
        String landmarkPath = dest + File.separator + formItem.landmark.get(0);

        // Each round renders one image; this callback saves it and either starts the next round or
        // shows the final image.
        blendImage(imagePath[0], markPath[0], landmarkPath, new ImgFaceBlendRender.IFaceBlendCallback() {
            @Override
            public void onBlendResult(ByteBuffer buffer, int width, int height) {

                // e.g. a 720 by 960 result is saved as resultPic/biu_720_960-<millis>.png, the
                // time keeping names of later rounds distinct.
                String action = "biu_" + width + "_" + height;

                String file = resultDirPath + "/" + action + "-" + System.currentTimeMillis() + ".png";

                imagePath[0] = saveBitmap(buffer, file, width, height);
                // On a failed save the chain stops and the user sees an error on the main thread.
                if (imagePath[0] == null) {
                    TaskExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            ToastHelper.showError("制作失败！");
                        }
                    });
                    return;
                }
                // Recorded so deleteTempFiles can remove every intermediate result.
                tempFiles.add(imagePath[0]);

                if (iterator.hasNext()) {
                    processIndex[0]++;

                    // 上一次的融合结果作为下一次的素材图
                    markPath[0] = imagePath[0];
                    String path = iterator.next();
                    imagePath[0] = path;
                    index[0] = indexOfImage(imagePath[0], imageMap);
                    // A picked image whose position has no face info ends the chain, and the
                    // preview loads that image path.
                    if (index[0] < 0 || index[0] >= faceInfos.size()) {
                        loadPreviewImage(imagePath[0], gotoResult);
                        return;
                    }

                    FaceBlendInfo formItem = faceInfos.get(index[0]);
                    setEffectPaths(dest, formItem.effect);
                    String landmarkPath = dest + File.separator + formItem.landmark.get(0);
                    // Passing this keeps one callback for the whole chain, so the shared arrays
                    // and iterator carry state across rounds.
                    blendImage(imagePath[0], markPath[0], landmarkPath, this);
                } else {
                    // The last result becomes the preview; gotoResult decides whether the result
                    // screen opens after it loads.
                    loadPreviewImage(imagePath[0], gotoResult);
                }
            }
        });
    }

    /**
     * The render callback is set before detection starts so the next drawn frame reports to this
     * round; failures go to the field callback.
     */
    private void blendImage(String imagePath, String markPath, String landmarkPath,
            ImgFaceBlendRender.IFaceBlendCallback blendCallback) {
        render.setBlendCallback(blendCallback);
        detectAndBlend(imagePath, markPath, landmarkPath, callback);
    }

    /**
     * clear disposes every tracked subscription but leaves the composite usable for later
     * additions.
     */
    public void cancelTasks() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }

    }

    /**
     * Also stores the loaded model list in faceModels, which face detection reads; with no
     * VenusResourceService it reports not loaded.
     */
    private boolean isVenusLoaded() {
        VenusResourceService service = AxisService.factory.getService(VenusResourceService.class);
        if (service != null) {
            faceModels = service.getVenusModelHadLoad("venus");
            return service.isHadLoadListSuccess("venus");
        }

        return false;
    }

    /**
     * Subscriptions are cancelled and the dialog closed before temp files are deleted and event
     * delivery stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelTasks();
        dismissDialog();

        deleteTempFiles(true);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Deletes on a submitted task; with isDestroy false the file at resultUrl is kept because the
     * preview and result screen still use it, while on destroy every file goes.
     */
    void deleteTempFiles(final boolean isDestroy) {

        if (tempFiles.size() <= 0) {
            return;
        }

        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                Iterator<String> iterator = tempFiles.iterator();
                while (iterator.hasNext()) {
                    String path = iterator.next();
                    if (!TextUtils.isEmpty(path)) {

                        // Skips the current result when the fragment lives on, so only older
                        // intermediates are removed.
                        if (path.equals(resultUrl)) {
                            if (!isDestroy) {
                                tempFiles.add(resultUrl);
                                continue;
                            }
                        }
                        FileUtils.deleteFile(new File(path));
                    }
                }
            }
        });
    }

    // pBuffer 图片数据的ByteBuffer，width 宽度，height 高度
    private String saveBitmap(Buffer pBuffer, String filename, int width, int height) {

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filename));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pBuffer);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
            if (render != null) {
                render.release();
            }

            return filename;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Nothing opens when the path is empty or the file is gone.
     */
    private void openImageViewer(String resultUrl) {

        if (TextUtils.isEmpty(resultUrl)) {
            return;
        }

        File file = new File(resultUrl);
        if (!file.exists()) {
            return;
        }

        ImageBean bean = new ImageBean();
        bean.setImgSaveType(2);
        bean.setName(materialItem.bi_name);
        bean.setPath(file.getAbsolutePath());
        bean.setGif(UrlStringUtils.isGif(resultUrl));

        ArrayList<ImageBean> imageBeens = new ArrayList<>();
        imageBeens.add(bean);

        ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
        option.showBottomBar = false;
        UrlActionRouter.showImageViewerWithOption(getActivity(), imageBeens, 0, 0, option);
    }

    /**
     * RxJava's remove also disposes the subscription; false when either argument is null or it was
     * not tracked.
     */
    public boolean removeDisposable(Disposable disposable) {
        return disposable != null && compositeDisposable != null && compositeDisposable.remove(disposable);
    }

    /**
     * Returns true at once if the effect file is in place; otherwise copies the beauty assets into
     * cacheDir and then the first returned path into cacheDir, reporting success only when the
     * asset copy returned paths and nothing threw.
     */
    private boolean ensureEffectFiles() {
        File effectFile = new File(cacheDir + File.separator + "beauty" + File.separator + "effect0.ofeffect");
        if (effectFile.exists()) {
            return true;
        }

        boolean success = false;
        // 拷贝数据
        try {
            String[] filePaths = VenusUtils.copyAssetsDir(getActivity(), "beauty", cacheDir);
            if (filePaths != null && filePaths.length > 0) {
                FileCopyUtils.copyToDir(filePaths[0], cacheDir);
                success = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * 检测人脸，并配置
     */
    private void detectAndBlend(final String imagePath, final String bitmpPath, final String landmaskPath, final IFaceBlendCallback callback) {

        // An empty path closes the dialog on the main thread without a failure code.
        if (TextUtils.isEmpty(imagePath)) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
            return;
        }

        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {

                // setEffectPaths must have run first, or the renderer has no blend file and this
                // fails with -6.
                if (render == null || !render.hasBlendFile()) {
                    if (callback != null) {
                        callback.onFaceBlendFail(-6);
                    }
                    return;
                }

                if (!isVenusLoaded()) {
                    if (callback != null) {
                        callback.onFaceBlendFail(-1);
                    }
                    return;
                }

                // 拷贝到指定目录
                if (!ensureEffectFiles()) {
                    if (callback != null) {
                        callback.onFaceBlendFail(-5);
                    }
                    return;
                }

                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 so bitmapToRgbBytes and the renderer get four-channel pixels.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
                if (sourceBitmap == null) {
                    if (callback != null) {
                        callback.onFaceBlendFail(-7);
                    }
                    return;
                }

                // 保存这个bmp
                render.setSourceBitmap(sourceBitmap);

                byte[] faceData = VenusUtils.bitmapToRgbBytes(sourceBitmap);

                Venus.VN_FaceFrameDataArr arr = new Venus.VN_FaceFrameDataArr();
                VenusUtils.detectFaces(faceModels, arr, sourceBitmap.getWidth(), sourceBitmap.getHeight(), faceData);

                Venus.VN_FaceFrameData data = null;
                // Only the first detected face is blended, even when more are found.
                if (arr.faceCount > 0 && arr.faceItemArr != null && arr.faceItemArr.length != 0) {
                    data = arr.faceItemArr[0];

                } else {
                    if (callback != null) {
                        callback.onFaceBlendFail(-3);
                    }
                    return;
                }

                if (data == null || data.facePoints.length == 0) {
                    if (callback != null) {
                        callback.onFaceBlendFail(-3);
                    }
                    return;
                }

                float[] faceCoords = data.facePoints;

                // 设置贴图数据
                render.setFaceTextureCoords(faceCoords);

                /*
                 * 加载素材贴图关键点
                 */

                Bitmap markBitmap = VenusUtils.decodeSampledBitmap(bitmpPath, null);
                if (markBitmap == null) {
                    if (callback != null) {
                        callback.onFaceBlendFail(-9);
                    }
                    return;
                }

                render.setBlendBitmap(markBitmap);

                // Landmarks of the mark image are read from the package's landmark file.
                float points[] = VenusUtils.parseLandmarks(landmaskPath);

                if (points == null) {
                    if (callback != null) {
                        callback.onFaceBlendFail(-7);
                    }
                    return;
                }

                int width = markBitmap.getWidth();
                int height = markBitmap.getHeight();

                int length = points.length;
                // Turns pixel coordinates into fractions of the mark size: x by width, y by
                // height; e.g. a 500 by 400 mark and point (250, 100) give (0.5, 0.25).
                for (int i = 0; i < length / 2; i++) {
                    if ((2 * i) < length) {
                        points[2 * i] = points[2 * i] / width;
                    }
                    if ((2 * i + 1) < length) {
                        points[2 * i + 1] = points[2 * i + 1] / height;
                    }
                }

                render.setFacePoints(points);

                // With RENDERMODE_WHEN_DIRTY the GL view draws only on this request, and it is
                // posted because requestRender is called on the main thread here.
                refreshRender();
            }
        });


    }


    private void refreshRender() {
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                glView.requestRender();
            }
        });
    }

    /**
     * 添加需要在关闭界面取消加载的订阅
     *
     * @param disposable 订阅
     */
    private void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);

    }

    /**
     * 清除最近一次的订阅
     */
    private void disposeCurrent() {
        // Clearing the field makes a second call a no-op.
        removeDisposable(disposable);
        disposable = null;
    }

    /**
     * Unzips an archive already on disk, then sets up the preview just as handleResult does after
     * a download.
     */
    private void loadMaterialPackage(String url, String dest, String unzipDir, final boolean isZipResult) {
        MaterialPackLoader.unzipPackedClean(url, dest, unzipDir)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        disposable = d;
                    }

                    // Preview setup is the same as in handleResult, only with a different error
                    // toast.
                    @Override
                    public void onNext(Object o) {
                        // 关闭当前已订阅的
                        disposeCurrent();

                        List<MaterialFormItem> list = getValidFormItems();
                        if (list == null || list.size() <= 0) {
                            ToastHelper.showError("噢~~人脸参数错误（2）！请再试试吧~");
                            return;
                        }

                        // 进行支付检测
                        formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);

                        applyFaceItems(list, dest, unzipDir);
                    }

                    @Override
                    public void onError(Throwable e) {
                        StatisticsUtil.reportEvent("MaterialLocalVideoLoadingResourceFail", "解压素材包失败");
                        EventReportRequest.reportLog(new LogInfo("本地化视频素材生成", materialItem.bi_name, "解压素材包失败，" + e.toString()));

                        // 关闭当前已订阅的
                        disposeCurrent();
                        ToastHelper.showError("噢~~准备素材失败！请再试试吧~");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Returns an empty string when there is no source, else the text before the first "?", e.g.
     * "a/p.zip?x=1" gives "a/p.zip".
     */
    private String stripQuery(MaterialItem materialItem) {
        String id = "";
        String url = materialItem.video_source;
        if (TextUtils.isEmpty(url)) {
            return id;
        }
        id = url;
        if (url.contains("?")) {
            int queryIndex = url.indexOf("?");
            id = url.substring(0, queryIndex);
        }
        return id;
    }

    private void loadPreview(String markPath) {
        loadPreviewImage(markPath, false);
    }

    /**
     * Posted to the main thread because PreviewLoader sets the view's controller.
     */
    private void loadPreviewImage(String markPath, boolean gotoResult) {

        TaskExecutor.postToMain(new PreviewLoader(this, markPath, gotoResult));
    }


    /**
     * Key of the first entry whose value equals path, skipping null values; -1 when none matches,
     * and 1 when the map is null or empty.
     */
    private int indexOfImage(String path, LinkedHashMap<Integer, String> imageMap) {
        if (imageMap == null || imageMap.size() == 0) {
            return 1;
        }

        int position = -1;
        Set<Map.Entry<Integer, String>> entrySet = imageMap.entrySet();
        for (Map.Entry<Integer, String> entry : entrySet) {
            String value = entry.getValue();
            if (value == null) {
                continue;
            }

            if (value.equals(path)) {
                position = entry.getKey();
                break;
            }
        }

        return position;
    }

    /**
     * The host activity has to be a MaterialEditActivity, since it is cast to read the source
     * flag, load time and custom flag; the result carries resultUrl as the image.
     */
    void gotoResult() {
        resetSubmitState();

        GetImageRsp getImageRsp = new GetImageRsp();
        getImageRsp.url = resultUrl;
        MaterialEditResultActivity.start(getActivity(), 0,
                ((MaterialEditActivity) getActivity()).getFromFlag(),
                true, (((MaterialEditActivity) getActivity()).getLoadTimestamp()), getImageRsp, materialItem, ((MaterialEditActivity) getActivity()).isNotCustomMaterial());

    }

    private LinkedHashMap<Integer, String> getImageMap() {
        return formLayout.getImgs();
    }

    // -----------------------------------------------------------------
    //                     响应用户的选择更新预览
    // -----------------------------------------------------------------
    @Override
    public void onPreViewUrlChoose(SelectChose selectChose) {

        FaceBlendInfo info = selectChose.face_info;

        if (info != null) {

            List<String> landmark = info.landmark;

            if (landmark != null) {

                int length = landmark.size();
                int offset = 0;

                for (FaceBlendInfo tmp : faceInfos) {
                    if (offset < length) {
                        tmp.landmark = new ArrayList<>();
                        tmp.landmark.add(info.landmark.get(offset));
                        tmp.effect = info.effect;
                        tmp.mark_pic = info.mark_pic;
                    }
                    offset++;
                }
            }
        }

        if (info == null) {
            return;
        }

        LinkedHashMap<Integer, String> imageMap = getImageMap();
        if (imageMap == null) {
            return;
        }

        // With no picked image only the choice's mark picture is shown; otherwise all picked
        // images are blended again without opening the result screen.
        if (imageMap.values().size() == 0) {
            String id = UrlStringUtils.getBaseName(materialItem.video_source);
            String editDir = cacheDir + File.separator + id;
            setEffectPaths(editDir, info.effect);

            String markPath = editDir + File.separator + info.mark_pic;

            loadPreview(markPath);
        } else {
            startBlend(false);
        }

    }

    /**
     * The form stores the returned image first, so the re-blend for request codes 7 and 8 sees it
     * in the image map.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        formLayout.onActivityResultHandled(requestCode, resultCode, data);

        if (requestCode == 7 || requestCode == 8) {
            startBlend(false);
        }
    }

    /**
     * Uses the same argument key that initData reads back.
     */
    public static ImgFaceBlendFragment newInstance(MaterialItem materialItem) {
        Bundle args = new Bundle();
        args.putSerializable("arg_material_item", materialItem);
        ImgFaceBlendFragment fragment = new ImgFaceBlendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // ------------------------------------------------------------------------
    //                         Event 消息响应
    // ------------------------------------------------------------------------

    @Subscribe
    public void onEventMainThread(MaterialChangedEvent materialChangeEvent) {

        if (materialChangeEvent == null || materialItem == null) {
            return;
        }

        // Refreshes the price view for this material or for any member product change.
        if (materialChangeEvent.materialId.equals(materialItem.bi_id)
                || MaterialFlagUtils.isMemberProduct(materialChangeEvent.materialId)) {

            if (formLayout != null) {
                formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
            }
        }

    }

    /**
     * 提交按钮名称变化
     */
    @Subscribe
    public void onEventMainThread(SubmitTextEvent submitTextEvent) {

        if (null == submitTextEvent || null == materialItem) {
            return;
        }

        // Only events for this material change the submit button text.
        if (submitTextEvent.materialId.equals(materialItem.bi_id)) {

            if (formLayout != null) {
                formLayout.setSubmitBtnText(materialItem.bi_submit_name);
            }
        }
    }

    /**
     * 监听用户资料变更事件
     */
    @Subscribe
    public void onEventMainThread(UserProfileEvent userProfileEvent) {
        if (userProfileEvent == null || userProfileEvent.profile == null) {
            return;
        }

        // iUserType 1 gets the plain submit text; every other profile gets the price view again.
        UserBase userBase = userProfileEvent.profile.tBase;
        if (userBase != null && userBase.iUserType == 1) {
            formLayout.setSubmitBtnText(materialItem.bi_submit_name);
        } else {
            formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
        }
    }

    /**
     * Package accessors for PreviewLoader and ShowPreviewTask, which update the preview and result
     * path after an image loads.
     */
    SimpleDraweeView getPreviewPic() {
        return previewPic;
    }

    String getResultUrl() {
        return resultUrl;
    }

    void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    /**
     * Failure codes are negative; the values handled are listed where the callback is created.
     */
    public interface IFaceBlendCallback {
        void onFaceBlendFail(int error);
    }
}
