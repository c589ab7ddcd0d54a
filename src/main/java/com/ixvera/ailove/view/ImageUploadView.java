/*
 * A square avatar picker view: tapping it shows a menu of local album, camera and, when enabled,
 * an online material library. The chosen image is previewed at once and, by default, uploaded
 * through FileLoader; the resulting picture URL is kept for getAvatarNetPath. Selection results
 * and permission answers arrive at the host Activity or Fragment, so the host must forward
 * onActivityResult and onRequestPermissionsResult to this view. Request codes tie the flow
 * together: 5 album (and storage permission), 3 camera, 0 material library, 2 crop, 6 camera
 * permission.
 */
package com.ixvera.ailove.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.dralavo.commonutil.permission.PermissionSettingsUtil;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FrescoImageSelectorLoader;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.UploadResourceUtil;
import com.ixvera.ailove.utils.UrlActionRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 *
 */
public class ImageUploadView extends RelativeLayout implements View.OnClickListener {
    /**
     * 是否在线拉取素材
     */
    private boolean onlineMaterialEnabled = false;

    /**
     * When set to false, a selection only updates the preview and localPath; the caller must then
     * call uploadAvatar itself to send the image.
     */
    public void setUploadAfterSelect(boolean uploadAfterSelect) {
        this.uploadAfterSelect = uploadAfterSelect;
    }

    // 选择完图片就直接上传
    private boolean uploadAfterSelect = true;

    /**
     * Resolved from the context once in the constructor; used for the menu, dialogs, permission
     * requests and the crop launch.
     */
    private Activity activity;

    /**
     * Set only in onActivityResult from the selector's first result, and read by uploadAvatar;
     * stays null until an image has been picked.
     */
    private String localPath;
    /**
     * Filled only when an upload completes with a non-empty JSON result, so it stays null before
     * that.
     */
    private String avatarNetPath;


    private SimpleDraweeView avatarImage;
    private ImageView tagIcon;
    /**
     * Receives events from the automatic upload after selection; it may be null, and every forward
     * checks it first.
     */
    private IDownloadListener uploadListener;

    public ImageUploadView(Context context) {
        this(context, null);
    }

    public ImageUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view before the lookups below, so img_sdv and tag_iv
        // must exist in phone_user_avatar_layout.
        RelativeLayout.inflate(context, R.layout.phone_user_avatar_layout, this);
        activity = AppContextUtils.getActivityFromContext(getContext());
        avatarImage = findViewById(R.id.img_sdv);
        tagIcon = findViewById(R.id.tag_iv);
        // The whole view is the click target, so a tap anywhere opens the source menu.
        setOnClickListener(this);
    }

    /**
     * 重要，在FragmentActivity或Fragment的 onActivityResult中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album (5), camera (3) and the crop started after the material library (2) all return a
        // selector result, so they share one handling path.
        if (requestCode == 5
                || requestCode == 3
                || requestCode == 2) {
            // 相册、相机选图或裁切完成
            if (resultCode != Activity.RESULT_OK)
                return;

            // Only the first item is used, matching the single-pick setMaxNumber(1) used when
            // launching.
            List list = ResourceSelectorAPI.getResult(resultCode, data);
            if (list != null && list.size() > 0) {
                String path = ((LocalResource) list.get(0)).path;
                if (!TextUtils.isEmpty(path)) {
                    this.localPath = path;
                    // The local file is shown immediately; after a successful upload it is
                    // replaced by the network URL.
                    avatarImage.setImageURI(Uri.fromFile(new File(path)));
                    uploadSelectedImage();
                }
            }
        } else if (0 == requestCode) {
            // 素材库选图回调，再进入裁切
            if (resultCode != Activity.RESULT_OK)
                return;
            if (null == data) {
                return;
            }
            // The material library only leads to cropping when it reports the crop step; the crop
            // is 1:1 and returns under code 2, which comes back through the first branch above.
            String resultProgress = data.getStringExtra("ext_image_progress");
            if (TextUtils.equals(resultProgress,
                    "ext_image_crop")) {
                String cropPath = data
                        .getStringExtra("ext_material_lib_crop_path");
                if (!TextUtils.isEmpty(cropPath)) {
                    ResourceSelectorAPI.activityBuilder(activity)
                            .setCropAspect(1, 1)
                            .setCropInputImagePath(cropPath)
                            .setRequestCode(2).start();

                }
            }
        }
    }

    /**
     * 重要，在FragmentActivity或Fragment的onRequestPermissionsResult中调用
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Here 5 is the storage permission request code; it does not clash with album result code
        // 5 because the two arrive through different callbacks. Only the first grant result is
        // checked, since each request asks for a single permission.
        if (requestCode == 5) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //有权限，直接拉起相册
                openAlbum();
                return;
            } else {
                showPermissionDeniedDialog("您关闭了访问存储空间的权限！去手机设置中修改吧~");
            }
            return;
        }

        // Camera permission request; any other request code falls through and is ignored.
        if (requestCode == 6) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //有权限，直接拉起拍照
                openCamera();
                return;
            } else {
                showPermissionDeniedDialog("您关闭了访问相机的权限！去手机设置中修改吧~");
            }
            return;
        }
    }

    protected void showAvatarSourceMenu() {
        String[] menuOptions;

        if (onlineMaterialEnabled) {
            menuOptions = new String[]{"在线素材库", "本地相册", "拍  照"};
        } else {
            menuOptions = new String[]{"本地相册", "拍  照"};
        }
        // Item ids are array indexes, so they shift when the online library is shown: "本地相册" is id
        // 0 without it and id 1 with it. That is why the listener matches on the item text, not
        // the id.
        List<MenuItem2> items = new ArrayList<>();
        for (int i = 0; i < menuOptions.length; i++) {
            items.add(new MenuItem2(i, 0, menuOptions[i]));
        }
        BiMenuDialog dialog = new BiMenuDialog(activity);
        dialog.setSelectListener(new BiMenuDialog.OnMenuSelectListener() {
            @Override
            public void onSelect(BiMenuDialog dialog, MenuItem2 item, Object extra) {
                dialog.dismiss();
                if (item == null) {
                    return;
                }

                if ("在线素材库".equals(item.text)) {
                    openMaterialLibrary();
                } else if ("本地相册".equals(item.text)) {

                    // Below API 23 permissions are granted at install time, so the album opens
                    // without a runtime check.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        //有权限，直接拉起相册
                        openAlbum();
                    } else {
                        //没有权限，去申请相册
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                5);
                    }
                } else if ("拍  照".equals(item.text)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        //没有权限，去申请相机权限
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA},
                                6);
                    }
                }
            }
        });
        dialog.setItems(items)
                .setGravity(Gravity.CENTER)
                .show();
    }

    private void showPermissionDeniedDialog(String message) {
        // The dialog is built on the stored activity and offers a jump to the permission settings.
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessageText(message)
                .setOkText("去设置")
                .setCancelText("取消");
        builder.setButtonListener((dialog, which) -> {
            onSettingsDialogClick(dialog, which);
        });
        builder.show();
    }

    private void onSettingsDialogClick(DialogInterface dialog, int btnRowNo) {
        // Every button dismisses the dialog; only button 1 goes on to open settings.
        dialog.dismiss();
        // 点击"去设置"时打开权限设置页
        if (btnRowNo == 1) {
            PermissionSettingsUtil.openPermissionSettings(activity);
        }
    }

    private void openMaterialLibrary() {
        UrlActionRouter.gotoMaterialImageLibraryForResult(activity, "ext_image_crop");
    }


    /**
     * Single image, no multi-select and a 1:1 crop; the result comes back to onActivityResult
     * under code 5.
     */
    private void openAlbum() {
        ResourceSelectorAPI.activityBuilder((Activity) getContext())
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxNumber(1)
                .setMultiSelect(false)
                .setRequestCode(5)
                .setSelectableFilters(new FileTypeSelectableFilter(2, "gif"))
                .setCropAspect(1, 1)
                .start();
    }

    /**
     * Same single-image, square-crop setup as the album, but the result returns under code 3.
     */
    private void openCamera() {
        ResourceSelectorAPI
                .activityBuilder((Activity) getContext())
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxNumber(1)
                .setMultiSelect(false)
                .setRequestCode(3)
                .setCropAspect(1, 1)
                .launch();
    }

    /**
     * Null until an upload has completed with a non-empty result.
     */
    public String getAvatarNetPath() {
        return avatarNetPath;
    }

    public SimpleDraweeView getSimpleDraweeView() {
        return avatarImage;
    }

    public ImageView getTagIcon() {
        return tagIcon;
    }

    @Override
    public void onClick(View v) {
        showAvatarSourceMenu();
    }

    /**
     * Uploads whatever localPath holds now; the manual entry point when uploadAfterSelect is
     * false, with its own listener instead of the stored one.
     */
    public void uploadAvatar(final IDownloadListener listener) {
        uploadLocalImage(localPath, listener);
    }

    /**
     * 上传头像到图片服务器
     *
     * @param uploadListener 头像上传进度监听
     */
    private void uploadLocalImage(String localPath, final IDownloadListener uploadListener) {

        // A missing selection is reported to the listener as a failure with a null uri instead of
        // starting an upload.
        if (this.localPath == null) {
            LogUtil.d("AvatarModifyView", "本地头像地址为空");
            if (uploadListener != null) {
                uploadListener.onLoadingFailed(localPath, "本地头像地址为空");
            }

            return;
        }
        FileLoader fileLoader = FileLoader.INSTANCE;
        // Any running upload of the same path is cancelled first, so calling this twice does not
        // leave two uploads running for one file.
        fileLoader.cancel(localPath);
        fileLoader.uploadFile(localPath, UploadResourceUtil.getPictureUploadUrl(), UploadResourceUtil.getUploadHeaders(), true, new IDownloadListener() {
            @Override
            public void onLoadingStarted(String uri) {
                if (uploadListener != null) {
                    uploadListener.onLoadingStarted(uri);
                }
            }

            @Override
            public void onLoadingFailed(String uri, String failReason) {

                if (uploadListener != null) {
                    uploadListener.onLoadingFailed(uri, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String uri, String jsonResult) {

                // An empty result leaves avatarNetPath and the preview unchanged, yet the listener
                // is still told the upload completed.
                if (!TextUtils.isEmpty(jsonResult)) {
                    avatarNetPath = CommonUtils.buildPicUrl(jsonResult);
                    ImageSelectorUtil.loadPathDefaultSize(avatarImage, avatarNetPath);
                }
                if (uploadListener != null) {
                    uploadListener.onLoadingComplete(uri, jsonResult);
                }
            }

            @Override
            public void onLoadingProgressUpdate(String uri, int progress) {

                if (uploadListener != null) {
                    uploadListener.onLoadingProgressUpdate(uri, progress);
                }
            }
        });
    }

    /**
     * Called after each successful selection; it uses the listener set through setUploadListener.
     */
    private void uploadSelectedImage() {
        if (this.uploadAfterSelect) {
            this.uploadAvatar(uploadListener);
        }
    }

    /**
     * Must be set before the user picks an image to receive the automatic upload's events; a later
     * call replaces the earlier listener.
     */
    public void setUploadListener(IDownloadListener uploadListener) {
        this.uploadListener = uploadListener;
    }
}
