/*
 * Shows one generated image result, static or animated, and lets the user preview, save, share or
 * post it. newInstance packs the response and material into arguments. createView must run before
 * initData, because initData attaches a Fresco controller to the preview view that createView
 * looks up. initData derives the shared uri, isGif, materialId and materialName, which every later
 * flow reads through getImageFile to turn the uri into a local File. Saving runs from onHostPause,
 * the share dialog is built in onHostStop, and posting runs from that dialog. Each failure posts a
 * MaterialEventMessage and reports a log entry.
 */
package com.ixvera.ailove.tool;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.Method;
import com.umeng.analytics.MobclickAgent;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.pojo.MaterialItemExt;
import com.video.yplayer.video.YStandardVideoPlayer;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.ImageViewerActivity;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.LevelTaskSync;
import com.ixvera.ailove.proto.wup.ShareAndSaveReportRequest;
import com.ixvera.ailove.share.ShareTargetInterceptor;
import com.ixvera.ailove.share.TikTokShareHelper;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.tool.view.NormalLoadErrorLayout;
import com.ixvera.ailove.utils.CachedFileLookup;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.KuaishouShareUtils;
import com.ixvera.ailove.utils.PermissionDialogUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.CommonShareDialog;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

import event2.MaterialEventMessage;
import trace.StackTraceFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 表情包编的结果页(Gif 和 Png)
 */
public class MaterialEditNormalResultFragment extends MaterialEditResultBaseFragment implements View.OnClickListener {

    /**
     * Set in initData from imageRsp.url: a network URL is parsed as is, and any other string is
     * treated as a local file path.
     */
    private Uri uri;
    private NormalLoadErrorLayout loadErrorLayout;
    private SimpleDraweeView previewView;
    /**
     * Decided once in initData. It controls the temporary copy with a .gif suffix, the share
     * message type, whether a moment share entry is built, and whether the preview is clickable.
     */
    private boolean isGif;
    /**
     * When its images array is non-empty, onHostPause downloads all of them instead of saving the
     * single previewed file.
     */
    private GetImageRsp imageRsp;
    private MaterialItem materialItem;
    private ShareResultListener shareObserver;
    /**
     * Passed unchanged to every StatHelper.updateStatus call.
     */
    private int fromFlag = 0;

    /**
     * Stores the values under fixed keys that initData reads back. imageRsp and materialItem
     * travel as Serializable values inside the Bundle.
     */
    public static MaterialEditNormalResultFragment newInstance(long materialId,
                                                               GetImageRsp imageRsp,
                                                               MaterialItem materialItem,
                                                               int fromFlag) {
        MaterialEditNormalResultFragment fragment = new MaterialEditNormalResultFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("from_flag", fromFlag);
        bundle.putLong("ext_moment_id", materialId);
        bundle.putSerializable("ext_img_rsp", imageRsp);
        bundle.putSerializable("ext_material_item", materialItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Retries only when a network is present; with no network it only shows a toast and leaves
        // the error layout in place.
        loadErrorLayout.setLoadErrorClickListener(v -> {
            if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                ToastHelper.showNetworkError(R.string.net_null);
            } else {
                loadImage();
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Starts an asynchronous level-task request as the view is created; its callback checks
        // isUnavailable before touching the UI.
        fetchMaterialAuth(3);
        rootView = inflater.inflate(R.layout.material_edit_normal_result_fragment, null);
        // Must be assigned here, because initData reads previewView.getController() when it builds
        // the first controller.
        previewView = (SimpleDraweeView) findView(R.id.preview_pic_sdv);
        loadErrorLayout = (NormalLoadErrorLayout) findView(R.id.nor_loading_err_view);
        return rootView;
    }

    @Override
    public void initData() {
        // The arguments, imageRsp and materialItem must all be present, since the lines below
        // dereference them without null checks.
        imageRsp = (GetImageRsp) getArguments().getSerializable("ext_img_rsp");
        materialItem = (MaterialItem) getArguments().getSerializable("ext_material_item");
        fromFlag = getArguments().getInt("from_flag", 0);

        materialName = materialItem.bi_name;
        uri = URLUtil.isNetworkUrl(imageRsp.url) ? Uri.parse(imageRsp.url) : Uri.fromFile(new File(imageRsp.url));
        materialId = materialItem.bi_id;

        isGif = isGifItem(materialItem);
        showLoadingWithText("表白图装载中");

        // Reuses the view's old controller and autoplays animations so a GIF plays at once;
        // controllerListener ends the loading state on both success and failure.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(controllerListener)
                .setOldController(previewView.getController())
                .setAutoPlayAnimations(true)
                .build();
        previewView.setController(controller);
        // Stays unclickable until onFinalImageSet enables clicks for static images.
        previewView.setClickable(false);

        // Registered with the ShareManager singleton here and removed again in onDestroy.
        shareObserver = new ShareResultListener(getActivity());
        shareObserver.setSource(2);
        ShareManager.getInstance().addObserver(shareObserver);
        // The result is ignored here; the call only shows the permission dialog when storage
        // access is missing.
        checkStoragePermission();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_pic_sdv:

                // The full-screen viewer needs a local file, so without storage permission it
                // prompts and stops.
                if (!checkStoragePermission()) {
                    return;
                }

                File file = getImageFile();
                if (file != null) {

                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(file.getAbsolutePath());
                    ImageViewerActivity.LaunchOption launchOption = new ImageViewerActivity.LaunchOption();
                    // Opens a single-image list at index 0 with the bottom bar hidden, in the mode
                    // returned by getViewerMode.
                    launchOption.showBottomBar = false;

                    UrlActionRouter.showImageViewerWithOption(getActivity(),
                            ImageBean.createImageBeans(
                                    pathList,
                                    materialName,
                                    1),
                            0,
                            getViewerMode(),
                            launchOption);
                }
                break;
        }
    }

    /**
     * Returns 0 here; being public and non-final, a subclass can override it to change the viewer
     * mode.
     */
    public int getViewerMode() {
        return 0;
    }


    @Override
    protected YStandardVideoPlayer getVideoPlayer() {
        // This result page has no video, so no player is supplied.
        return null;
    }

    /**
     * Resolves the uri to a File. A network uri uses the file cached for previewView, and a local
     * uri is used only if the file exists; any other scheme yields null. On null it shows a toast,
     * posts a MaterialEventMessage and returns null. For a GIF it copies the file into the SdTemp
     * cache as name plus ".gif", so "abc" becomes "abc.gif". If the copy fails, it falls back to
     * the original file. Each call makes a fresh copy.
     */
    private File getImageFile() {
        File file;
        if (UriUtil.isNetworkUri(uri)) {
            file = CommonUtils.getOrLoadCachedFile(previewView, uri.toString());
            if (file == null) {
                EventBus.getDefault().post(new MaterialEventMessage(materialId));
                EventReportRequest.reportLog(new LogInfo("图片素材保存", materialName, "获取文件失败, getFile(), url=" + uri));
            }
        } else if (UriUtil.isLocalFileUri(uri)) {
            file = new File(uri.getPath());
            if (!file.exists()) {
                EventBus.getDefault().post(new MaterialEventMessage(materialId));
                EventReportRequest.reportLog(new LogInfo("图片素材保存", materialName, "文件不存在, getFile(), " + uri.getPath()));
                file = null;
            }
        } else {
            EventReportRequest.reportLog(new LogInfo("图片素材保存", materialName, "Uri不兼容, getFile(), " + uri.toString()));
            file = null;
        }

        // This shared exit covers all three failure branches, so a failed lookup posts the event a
        // second time here.
        if (file == null) {
            ToastHelper.showError("图片获取异常，请重试");
            EventBus.getDefault().post(new MaterialEventMessage(materialId));
            return null;
        }

        if (isGif) {
            File tempDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
            // 将动图copy到临时目录
            File tempFile = new File(tempDir, file.getName() + ".gif");
            if (FileUtils.copyFile(file, tempFile)) {
                return tempFile;
            }
        }

        return file;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If no stat object is cached under the key, it records status 0 with flag true; otherwise
        // it removes the cached entry instead.
        CacheKey2 key = ShareAndSaveReportRequest.materialEditResultStat();
        ShareAndSaveReportRequest auditBo = (ShareAndSaveReportRequest) StatMaster.get(key);
        if (auditBo == null) {
            StatHelper.updateStatus(ShareAndSaveReportRequest.materialEditResultStat(), materialId, 0, true, fromFlag);
        } else {
            StatMaster.remove(key);
        }

        if (shareObserver != null) {
            ShareManager.getInstance().removeObserver(shareObserver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-reads the current storage permission rather than grantResults, so it handles any
        // request code the same way. When permission is granted, it evicts the preview's cached
        // entry for the uri.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            CommonUtils.evictImageCache(previewView, uri);
        } else {
            ToastHelper.showError("没有访问SD卡的权限，可能无法保存文件");
            EventBus.getDefault().post(new MaterialEventMessage(materialId));
        }
    }

    /**
     * Returns true only when write permission is already granted. Otherwise it shows the
     * explanation dialog and returns false; it does not request the permission itself.
     */
    private boolean checkStoragePermission() {
        int permission = PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            PermissionDialogUtils.showStoragePermissionDialog(getActivity());
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onHostPause() {

        // Runs the save flow: either a batch download of multiple images, or saving the single
        // preview file.
        if (!checkStoragePermission()) {
            return;
        }

        // Multi-image results hand the download to the host activity, which is cast to
        // MaterialEditResultActivity. A failed cast or a thrown download error is caught, shown as
        // a toast and logged.
        if (imageRsp != null && imageRsp.images != null && imageRsp.images.length > 0) {
            // 把所有的uri一起下载到本地, 单图不需要
            FragmentActivity activity = getActivity();
            if (activity != null) {
                try {
                    File matFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.MATERIAL);
                    ((MaterialEditResultActivity) activity).downloadImages(imageRsp.images, matFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showError("保存多图片失败，可能无法访问储存空间");
                    EventReportRequest.reportLog(new LogInfo("图片素材保存", materialItem.bi_id, "多图片下载失败," + StackTraceFormatter.formatThrowable(e)));
                }
            }
            return;
        }

        File file = getImageFile();
        if (file == null) {
            return;
        }

        // Analytics and save status 2 are recorded once a file is resolved, before the
        // asynchronous save finishes.
        MobclickAgent.onEvent(getActivity(), "savegalleryclick");

        StatHelper.updateStatus(ShareAndSaveReportRequest.materialEditResultStat(), materialId, 2, false, fromFlag);

        // The loading indicator is dismissed in the callback on both success and failure.
        showLoadingWithText("保存图片中");
        FileUtils.saveMaterialFile(file, materialName, isGif, uri.toString(), new TaskExecutor.Callback3<Boolean, Integer, String>() {
            @Override
            public void onCallback(Boolean success, Integer errorCode, String error) {
                dismissLoading();
                if (success) {
                    ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
                } else {
                    ToastHelper.showError(String.format(Locale.getDefault(), "保存失败(%s), %s", errorCode, error));
                    EventBus.getDefault().post(new MaterialEventMessage(materialId));
                    EventReportRequest.reportLog(new LogInfo("图片素材保存", materialName, String.format(Locale.getDefault(), "保存失败(%s), %s", errorCode, error)));

                }
            }
        });
    }

    /**
     * Runs the share flow and records status 1. It copies the file asynchronously to a sibling
     * backup named name plus "_bak" plus the uri's extension. For example, /cache/abc with
     * ".../img.png?w=1" becomes /cache/abc_bak.png. The share dialog is built only after the copy
     * callback returns.
     */
    @Override
    public void onHostStop() {
        if (!checkStoragePermission()) {
            return;
        }

        File originFile = getImageFile();
        if (originFile == null) {
            return;
        }

        StatHelper.updateStatus(ShareAndSaveReportRequest.materialEditResultStat(), materialId, 1, false, fromFlag);


        final String ext = getFileExtension(uri);

        final File backupFile = new File(originFile.getParent(), originFile.getName() + "_bak" + ext);
        LogUtil.log(backupFile.getAbsolutePath());
        FileUtils.copyFileAsync(originFile, backupFile, new TaskExecutor.Callback<Boolean>() {
            @Override
                    public void onCallback(Boolean isCopySuccessful) {
                // The copy finishes later, so the fragment may already be detached by then.
                if (isUnavailable()) {
                    return;
                }
                // Shares the backup only when the copy reported true; a null or false result falls
                // back to the original file.
                final File file = (isCopySuccessful != null && isCopySuccessful) ? backupFile : originFile;
                CommonShareDialog shareDialog = new CommonShareDialog(getActivity());
                // Common fields are set once on this builder, and each entry below sets its own
                // target and scene just before build.
                ShareEntity.ShareEntityBuilder builder = new ShareEntity.ShareEntityBuilder()
                        .setFile(file)
                        .setFrom("Material_edit_normal_result")
                        .setMsgType(isGif ? 3 : 1);

                ShareEntity shareEntityQQ = builder.setShareTarget(1).setQQMsgType(2).build();
                ShareEntity shareEntityWx = builder.setShareTarget(2).setWxScene(0).build();
                ShareEntity shareEntityMomentWx = null;
                // The moment entry exists only for static images; for a GIF, showMoment receives
                // null.
                if (!isGif) {
                    shareEntityMomentWx = builder.setShareTarget(2).setWxScene(1).build();
                }
                shareDialog.showQZone(null);
                shareDialog.showQQ(shareEntityQQ);
                shareDialog.showWx(shareEntityWx);
                shareDialog.showMoment(shareEntityMomentWx);
                setShareListeners(shareDialog);

                // 快手、抖音在此添加监听器和开启处置
                boolean isKuaishouInstalled = KuaishouShareUtils.isKuaishouInstalled();
                shareDialog.getKuaishouLayout().setEnabled(isKuaishouInstalled);
                shareDialog.getKuaishouLayout().setOnClickListener(isKuaishouInstalled ? new KuaiShouShareClickListener(getActivity(), file) : null);

                boolean isDouyinInstalled = ShareUtils.isDouyinInstalled();
                shareDialog.getDouyinLayout().setEnabled(isDouyinInstalled);
                shareDialog.getDouyinLayout().setOnClickListener(isDouyinInstalled ? new DouYinShareClickListener(getActivity(), file.getAbsolutePath(), materialItem) : null);


                // 分享到帖子
                View postMomentLayout = shareDialog.getPostMomentLayout();
                // The post entry may be absent from the dialog layout; when present, clicking it
                // saves the image and then posts it.
                if (postMomentLayout != null) {
                    postMomentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveAndSelect();
                            EventReporter.onEvent("matrialSaveAndSendToSocialClick");
                        }
                    });
                }
                shareDialog.show();
            }
        });


        // Fires right after the asynchronous copy starts, before the dialog appears.
        MobclickAgent.onEvent(getActivity(), "shareclick");
    }

    /**
     * Checks login, then permission, then the file, each step returning early. It then saves the
     * file and hands its path to postMaterial as one resource of type 1. Inside the callback,
     * getImageFile runs again, so a GIF is copied once more before posting.
     */
    private void saveAndSelect() {

        if (!UserModel.isLogined()) {
            // 未登录，去登录
            UrlActionRouter.gotoLogin(getContext());
            return;
        }

        if (!checkStoragePermission()) {
            return;
        }

        File file = getImageFile();
        if (file == null) {
            ToastHelper.showError("保存失败，请重新生成");
            return;
        }

        FileUtils.saveMaterialFile(file, materialName, isGif, uri.toString(), new TaskExecutor.Callback3<Boolean, Integer, String>() {
            @Override
            public void onCallback(Boolean success, Integer errorCode, String error) {

                if (success) {
                    if (getImageFile() != null) {
                        ArrayList<PostSelectedResourceBean> resourceBeans = new ArrayList<>();
                        PostSelectedResourceBean resourceBean = new PostSelectedResourceBean();
                        resourceBean.mType = 1; // image
                        resourceBean.mPath = getImageFile().getAbsolutePath();
                        resourceBeans.add(resourceBean);
                        postMaterial(resourceBeans);
                    }
                } else {
                    ToastHelper.showError(String.format(Locale.getDefault(), "保存失败(%s), %s", errorCode, error));
                    EventBus.getDefault().post(new MaterialEventMessage(materialId));
                    EventReportRequest.reportLog(new LogInfo("图片素材保存", materialName, String.format(Locale.getDefault(), "保存失败(%s), %s", errorCode, error)));
                }
            }
        });
    }

    /**
     * Returns true when type contains "GIF" (case-sensitive) or bi_cate_type equals
     * "local_sdk_gif" ignoring case. A type of "image/GIF" matches, but "gif" does not.
     */
    private boolean isGifItem(MaterialItem materialItem) {
        if (materialItem == null) {
            return false;
        }
        return (!TextUtils.isEmpty(materialItem.type) && materialItem.type.contains("GIF")) || ("local_sdk_gif".equalsIgnoreCase(materialItem.bi_cate_type));
    }


    /**
     * Shared by initData and loadImage, so retries report through the same callbacks.
     */
    private ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

        @Override
        public void onFinalImageSet(String id,
                                    @Nullable ImageInfo imageInfo,
                                    @Nullable Animatable animatable) {
            dismissLoading();
            hideErrorLayout();
            // A null imageInfo is treated as a failure. The log records only whether a cached file
            // exists, and, unlike onFailure, the error layout stays hidden.
            if (imageInfo == null) {
                ToastHelper.showError("加载失败，请重新生成");
                File file = CachedFileLookup.getCachedFile(uri);
                EventBus.getDefault().post(new MaterialEventMessage(materialId));
                EventReportRequest.reportLog(new LogInfo("图片素材结果预览", "下载预览图失败,imageInfo=null,url=" + uri + ",imageFile=" + (file == null ? null : "not null")));
                if (UriUtil.isNetworkUri(uri)) {
                    MobclickAgent.onEvent(getActivity(), "bidownloaderror", uri.toString());
                }
                return;
            }

            // Sizes the view to the image's aspect ratio. Only static images get the click
            // listener that opens the viewer.
            if (!isUnavailable()) {
                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();

                fitViewToAspectRatio(width, height, previewView);

                if (!isGif) {
                    // GIF不可点
                    previewView.setClickable(true);
                    previewView.setOnClickListener(MaterialEditNormalResultFragment.this);
                }
            }
        }

        @Override
        public void onFailure(String id, final Throwable throwable) {
            dismissLoading();
            showErrorLayout();
            ToastHelper.showError("加载失败，请重新生成");
            MobclickAgent.onEvent(getActivity(), "materialEditNormalResultImgFail");
            EventBus.getDefault().post(new MaterialEventMessage(materialId));
            EventReportRequest.reportLog(new LogInfo("图片素材结果预览", "下载预览图失败,url=" + uri + ",onFailure:" + StackTraceFormatter.formatThrowable(throwable)));
        }
    };

    /**
     * Repeats initData's controller setup and also hides the error layout and resets clickability,
     * so a retry starts from the loading state.
     */
    private void loadImage() {
        showLoadingWithText("表白图装载中");
        hideErrorLayout();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(controllerListener)
                .setOldController(previewView.getController())
                .setAutoPlayAnimations(true)
                .build();
        previewView.setController(controller);
        previewView.setClickable(false);
    }

    private void hideErrorLayout() {
        // Acts only while the layout is actually visible.
        if (!isUnavailable() && loadErrorLayout != null && loadErrorLayout.getVisibility() == View.VISIBLE) {
            loadErrorLayout.hide();
        }
    }

    private void showErrorLayout() {
        if (!isUnavailable() && loadErrorLayout != null) {
            loadErrorLayout.showDefaultError();
        }
    }

    /**
     * Each interceptor only reports an analytics event and then defers to the base interceptor's
     * decision.
     */
    private void setShareListeners(CommonShareDialog shareDialog) {

        if (shareDialog != null) {
            // qq
            shareDialog.setQQInterceptor(new ShareTargetInterceptor() {
                @Override
                public boolean shareIntercept() {
                    EventReporter.reportEventWithContentDefault("MaterialShare", "QQ");
                    return super.shareIntercept();
                }
            });

            // wx
            shareDialog.setWxInterceptor(new ShareTargetInterceptor() {
                @Override
                public boolean shareIntercept() {
                    EventReporter.reportEventWithContentDefault("MaterialShare", "Wx");
                    return super.shareIntercept();
                }
            });

            // 朋友圈
            shareDialog.setMomentInterceptor(new ShareTargetInterceptor() {
                @Override
                public boolean shareIntercept() {
                    EventReporter.reportEventWithContentDefault("MaterialShare", "Wx-Moment");
                    return super.shareIntercept();
                }
            });
        }
    }

	/*
     * 下载图片需要的后缀名处理
	 */
    private String getFileExtension(final Uri uri) {
        final String imageFullUrl = uri.toString();
        final int indexQuestionMark = imageFullUrl.contains("?") ? imageFullUrl.lastIndexOf('?') : imageFullUrl.length();
        final int lastIndexOfImgUrlDot = imageFullUrl.lastIndexOf('.', indexQuestionMark);
        // 最后一个'.'到'?'(或末尾)的长度必须小于 10，否则取 .jpg
        if (lastIndexOfImgUrlDot >= 0) {
            final String s = imageFullUrl.substring(lastIndexOfImgUrlDot, indexQuestionMark);

            final int len = s.length();
            if (len < 10) {
                return s;
            }
        }
        return ".jpg";
    }

    /**
     * Holds the path of the shared file and the material item; hashtags come from the item's ext
     * data.
     */
    private static class DouYinShareClickListener implements View.OnClickListener {

        Context context;
        String shareUrl;
        MaterialItem materialItem;

        DouYinShareClickListener(Context context, String shareUrl, MaterialItem materialItem) {
            this.context = context;
            this.shareUrl = shareUrl;
            this.materialItem = materialItem;
        }

        @Override
        public void onClick(View v) {
            // The event is reported before the null checks, so a click counts even when nothing is
            // shared.
            EventReporter.reportEventWithContentDefault("MaterialShare", "DouYin");
            if (materialItem == null) {
                return;
            }
            MaterialItemExt materialItemExt = materialItem.bi_ext;
            if (materialItemExt == null) {
                return;
            }

            String dyHashTags = materialItemExt.getDy_subject();
            TikTokShareHelper.shareImageToTikTok(context, shareUrl, dyHashTags);

        }
    }

    /**
     * Holds the context and the file chosen after the backup copy; each click reports an event and
     * then shares that file.
     */
    private static class KuaiShouShareClickListener implements View.OnClickListener {

        Context context;
        File file;

        KuaiShouShareClickListener(Context context, File file) {
            this.context = context;
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            EventReporter.reportEventWithContentDefault("MaterialShare", "KuaiShou");
            KuaishouShareUtils.shareImageToKuaishou(context, file);
        }
    }

    /**
     * Ignores the callback when the fragment is unavailable or the result is null. On success it
     * plays the level-up animation; otherwise it shows the returned message in a success-style
     * toast.
     */
    private void fetchMaterialAuth(int levelId) {
        LevelTaskSync.fetchLevelTask(levelId, new Method.Func1<LevelTaskSync.LevelUpResult, Void>() {
            @Override
            public Void invoke(LevelTaskSync.LevelUpResult levelUpResult) {
                if (!isUnavailable() && levelUpResult != null) {
                    if (levelUpResult.success) {
                        LevelTaskSync.showLevelUpAnimation(getActivity());
                    } else {
                        ToastHelper.showSuccess(levelUpResult.message);
                    }
                }
                return null;
            }
        });
    }

}
