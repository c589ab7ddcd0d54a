/*
 * Shows an image loaded from the URL in the launching intent, sizes the preview to fit the screen,
 * then lets the user open it full screen, share it or save it. initLayout reads the intent extras
 * and works out the size limits. initData binds the related bar, starts the image load and
 * registers a share observer. The load listener reveals the share and save buttons only after the
 * final image is set. Each click first needs storage permission and a cached file, and onDestroy
 * settles the stat entry and removes the observer.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.TaskExecutor;
import com.yy.mobile.util.FileUtil;
import com.dralavo.commonutil.util.Method;
import com.umeng.analytics.MobclickAgent;
import com.vi.basesdk.pojo.MaterialBarInfo;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.ImageViewerActivity;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.proto.wup.ShareAndSaveReportRequest;
import com.ixvera.ailove.proto.wup.LevelTaskSync;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.tool.view.MaterialResultRelatedLayout;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.PermissionUtils2;
import com.ixvera.ailove.utils.KuaishouShareUtils;
import com.ixvera.ailove.view.DensityUtils;
import com.ixvera.ailove.view.CommonShareDialog;
import com.ixvera.ailove.view.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MaterialEditNormalResutlActivity extends BaseActivity implements View.OnClickListener {

    private String imageName;
    private String imageUrl;
    private boolean isGif;
    private String biId;
    private SimpleDraweeView previewView;
    private Button shareButton;
    private Button saveButton;
    private int screenWidth;
    private int maxImageHeight;
    private int fromFlag = 0;
    private MaterialBarInfo barInfo;
    private MaterialResultRelatedLayout relatedLayout;
    private View divider;

    private ShareResultListener shareListener;

    // Keeps the extension of the url when it is short enough, otherwise falls back to ".jpg"
    private String getFileExtension(String path) {
        int lastIndex = path.lastIndexOf('.');
        if (lastIndex != -1) {
            String ext = path.substring(lastIndex, path.length());
            if (ext.length() < 10) {
                return ext;
            }
        }
        return ".jpg";
    }

    /**
     * Keeps the context and the file so that clicking the dialog's extra share entry passes that
     * exact file to KuaishouShareUtils.shareImageToKuaishou.
     */
    private static class OpenFileClickListener implements View.OnClickListener {
        Context context;
        File file;
        public OpenFileClickListener(Context context, File file) {
            this.context = context;
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            KuaishouShareUtils.shareImageToKuaishou(context, file);
        }
    }


    /**
     * The divider is shown only when barInfo is non-null and has a non-empty action URL. The
     * layout receives barInfo even when it is null.
     */
    private void bindBarInfo() {
        int visibility = barInfo != null && !TextUtils.isEmpty(barInfo.getActionurl()) ? View.VISIBLE : View.GONE;
        divider.setVisibility(visibility);
        relatedLayout.setBarInfo(barInfo);
    }

    @Override
    public void initData() {
        // Relies on divider and relatedLayout, which initLayout looks up, so initLayout has to
        // have run first.
        bindBarInfo();
        showLoadingMessage("表白图装载中");
        Uri uri = Uri.parse(imageUrl);
        initPreviewImage(uri);
        // Registered here with source 2 and removed again in onDestroy, so the observer lives as
        // long as the activity.
        shareListener = new ShareResultListener(this);
        shareListener.setSource(2);
        ShareManager.getInstance().addObserver(shareListener);
    }

    private void initPreviewImage(Uri target) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(target)
                .setControllerListener(mLister)
                .setAutoPlayAnimations(true)
                .build();
        previewView.setController(controller);
        // The preview stays unclickable until setImageBg has sized it; setImageBg turns clicks
        // back on only for non-GIF images.
        previewView.setClickable(false);
    }

    /**
     * On failure it hides the loading message and reports an event. On success it scales the image
     * to fit inside screenWidth by maxImageHeight and applies that size.
     */
    private ControllerListener mLister = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFailure(String id, Throwable throwable) {
            dismissLoading();
            ToastUtils.showFailure("加载失败，请重新生成");
            MobclickAgent.onEvent(MaterialEditNormalResutlActivity.this, "materialEditNormalResultImgFail");
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            dismissLoading();
            if (imageInfo == null) {
                ToastUtils.showFailure("加载失败，请重新生成");
                MobclickAgent.onEvent(MaterialEditNormalResutlActivity.this, "bidownloaderror", imageUrl);
                return;
            }
            int imgW = imageInfo.getWidth();
            int imgH = imageInfo.getHeight();
            int showWidth, showHeight;
            // Fits to the width first and falls back to the height cap, using integer division.
            // Example: with screenWidth 1000 and maxImageHeight 1050, a 1000x500 image gives 500 ≤
            // 1050, so it shows at 1000x500. An 800-tall, 500-wide image gives 1600 > 1050, so it
            // shows at 656x1050.
            if (imgH * screenWidth / imgW <= maxImageHeight) {
                showWidth = screenWidth;
                showHeight = imgH * screenWidth / imgW;
            } else {
                showHeight = maxImageHeight;
                showWidth = imgW * maxImageHeight / imgH;
            }
            setImageBg(showWidth, showHeight);
        }
    };

    private void setImageBg(int width, int height) {
        // The load callback can arrive after the activity is destroyed; in that case the views are
        // left untouched.
        if (isDestroyed()) {
            return;
        } else {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
            param.topMargin = (int) DensityUtils.dp2px(this, 20);
            param.bottomMargin = (int) DensityUtils.dp2px(this, 30);
            // GIFs never get the click listener, so only still images can be opened in the
            // full-screen viewer.
            if (!isGif) {
                previewView.setClickable(true);
                previewView.setOnClickListener(this);
            }
            previewView.setLayoutParams(param);
            // The buttons hidden in initLayout are revealed only here, so share and save are never
            // offered before the image has loaded successfully.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void initListeners() {
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_edit_normal_result_activity);
        previewView = findViewById(R.id.preview_pic_sdv);
        shareButton = findViewById(R.id.share_btn);
        saveButton = findViewById(R.id.save_btn);
        relatedLayout = this.findViewById(R.id.related_item);
        divider = this.findViewById(R.id.divider);
        // Kept hidden until setImageBg runs after a successful load.
        shareButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        Intent intent = getIntent();
        imageName = intent.getStringExtra("name");
        isGif = intent.getBooleanExtra("is_gif", false);
        imageUrl = intent.getStringExtra("url");
        biId = intent.getStringExtra("bi_id");
        fromFlag = intent.getIntExtra("from_flag", 0);
        barInfo = (MaterialBarInfo) intent.getSerializableExtra("bar_info");
        // An empty URL stops the setup before the title and size limits are set.
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        setTitleText(imageName);
        // The available width is the display width minus 20dp; the height is capped at 350dp. Both
        // are in pixels.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth() - (int) DensityUtils.dp2px(this, 20f);
        maxImageHeight = (int) DensityUtils.dp2px(this, 350);
        return true;
    }

    @Override
    public void onClick(View view) {
        // Request code 2 is matched again in onRequestPermissionsResult. Preview, share and save
        // clicks all stop here until permission is granted.
        if (!PermissionUtils2.requestWriteStoragePermission(MaterialEditNormalResutlActivity.this, 2)) {
            return;
        }
        // Every branch below works on this cached file, so a null result aborts all three actions
        // with a toast.
        final File file = CommonUtils.getOrLoadCachedFile(previewView, imageUrl);
        if (file == null) {
            ToastUtils.showFailure("图片获取异常，请重试");
            return;
        }
        switch (view.getId()) {
            case R.id.preview_pic_sdv:
                ArrayList<String> arr = new ArrayList<>();
                arr.add(file.getAbsolutePath());
                ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
                option.showBottomBar = false;
                ImageViewerActivity.start(this, ImageBean.createImageBeans(arr, imageName, 1), 0, getPageId(), option);
                break;
            case R.id.share_btn:
                // Status 1 marks a share, save uses 2, and onDestroy uses 0 with the flag set to
                // true.
                CacheKey2<ShareAndSaveReportRequest> logkey = ShareAndSaveReportRequest.materialEditResultStat();
                StatHelper.updateStatus(logkey, biId, 1, false, fromFlag);
                // Share a backup copy of the image; fall back to the original if copying fails
                String extension = getFileExtension(imageUrl);
                // The copy sits beside the cached file. For example, a cache file "abc" and the
                // URL ".../x.png" give "abc_bak.png". Any earlier copy is deleted first so the
                // copy starts fresh.
                final File backUpFile = new File(file.getParent(), file.getName() + "_bak" + extension);
                FileUtil.delete(backUpFile.getAbsolutePath());
                FileUtils.copyFileAsync(file, backUpFile, new TaskExecutor.Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        File shareTargetFile;
                        // A null or false copy result falls back to sharing the cached file
                        // itself.
                        if (result != null && result) {
                            shareTargetFile = backUpFile;
                        } else {
                            shareTargetFile = file;
                        }
                        CommonShareDialog dialog = new CommonShareDialog(MaterialEditNormalResutlActivity.this);
                        // Three entities are built from one builder with different target, scene
                        // and QQ type values. The last one is null for GIFs, and QZone is given
                        // null.
                        ShareEntity.ShareEntityBuilder builder = new ShareEntity.ShareEntityBuilder().setFile(shareTargetFile)
                                .setFrom("Material_edit_normal_result")
                                .setMsgType(isGif ? 3 : 1);
                        ShareEntity wxsession = builder.setShareTarget(1).setQQMsgType(2).build();
                        ShareEntity wxTimeline = builder.setShareTarget(2).setWxScene(0).build();
                        ShareEntity qq = !isGif ? builder.setShareTarget(2).setWxScene(1).build() : null;
                        dialog.showQZone(null);
                        dialog.showQQ(wxsession);
                        dialog.showWx(wxTimeline);
                        dialog.showMoment(qq);
                        // The extra entry is enabled only when that app is installed; otherwise it
                        // gets no click listener.
                        boolean visible = KuaishouShareUtils.isKuaishouInstalled();
                        dialog.getKuaishouLayout().setEnabled(visible);
                        dialog.getKuaishouLayout().setOnClickListener(visible ? new OpenFileClickListener(MaterialEditNormalResutlActivity.this, shareTargetFile) : null);
                        dialog.show();
                    }
                });
                // Fires as soon as the async copy is started, before the dialog appears.
                MobclickAgent.onEvent(this, "shareclick");
                break;
            case R.id.save_btn:
                MobclickAgent.onEvent(this, "savegalleryclick");
                CacheKey2<ShareAndSaveReportRequest> logkey1 = ShareAndSaveReportRequest.materialEditResultStat();
                StatHelper.updateStatus(logkey1, biId, 2, false, fromFlag);
                showLoadingMessage("保存图片中");
                // The callback hides the loading message and shows either a success toast or the
                // error code and message.
                FileUtils.saveMaterialFile(file, imageName, isGif, null, new TaskExecutor.Callback3<Boolean, Integer, String>() {
                    @Override
                    public void onCallback(Boolean result, Integer errorCode, String msg) {
                        dismissLoading();
                        if (result) {
                            ToastUtils.showMessage("已保存成功\n可在【我 - 已保存素材】中查看~");
                        } else {
                            ToastUtils.showFailure(String.format(Locale.getDefault(), "保存失败(%s), %s", errorCode, msg));
                        }
                    }

                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a level-task check of type 3 once the base setup has run.
        checkUpdate(3);
    }

    @Override
    public int getPageId() {
        // Also passed to the image viewer as the calling page id.
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        CacheKey2<ShareAndSaveReportRequest> logkey = ShareAndSaveReportRequest.materialEditResultStat();
        // If an entry is still held under the result-stat key, it is removed. Otherwise a status 0
        // with the flag set to true is recorded on exit.
        ShareAndSaveReportRequest logValue = StatMaster.get(logkey);
        if (logValue == null) {
            StatHelper.updateStatus(ShareAndSaveReportRequest.materialEditResultStat(), biId, 0, true, fromFlag);
        } else {
            StatMaster.remove(logkey);
        }

        if (shareListener != null) {
            ShareManager.getInstance().removeObserver(shareListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 counts. On grant the preview's cached image for the URL is evicted;
        // on denial a storage-permission message is shown.
        if (PermissionUtils2.isPermissionResultGranted(2 == requestCode, permissions, grantResults)) {
            if (imageUrl != null) {
                CommonUtils.evictImageCacheByUrl(previewView, imageUrl);
            }
        } else {
            PermissionUtils2.showStoragePermissionDenied(this);
        }
    }

    @Override
    protected boolean shouldHandleShareResult() {
        // Returning true makes the base class handle share results for this page.
        return true;
    }

    private void checkUpdate(int checkType) {
        // The result is ignored once the activity is destroyed or when it is null. Success plays
        // the level-up animation; otherwise the returned message is shown.
        LevelTaskSync.fetchLevelTask(checkType, new Method.Func1<LevelTaskSync.LevelUpResult, Void>() {
            @Override
            public Void invoke(LevelTaskSync.LevelUpResult updateRef) {
                if (!isDestroyed() && updateRef != null) {
                    if (updateRef.success) {
                        LevelTaskSync.showLevelUpAnimation(MaterialEditNormalResutlActivity.this);
                    } else {
                        ToastUtils.showMessage(updateRef.message);
                    }
                }
                return null;
            }
        });
    }

}
