/*
 * One pager page that shows a single image from a bean's path, either a remote http(s) URL or a
 * local file path. onCreate reads the bean from the arguments, and onCreateView loads it through a
 * Fresco controller into the drawee view; when the decoded image is very tall and a file for it
 * exists on disk, it moves to the subsampling view instead. Taps on either view go back, and a
 * long press offers a save menu. Saving and sharing read the file from disk, the download cache
 * for remote URLs, and saving first asks for storage permission, resuming in
 * onRequestPermissionsResult when the request is pending.
 */
package com.ixvera.ailove.common;

import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import bi.photo.draweeview.OnPhotoTapListener;
import bi.photo.draweeview.PhotoDraweeView;

import com.sydero.share.entity.ShareEntity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.common.view.subsampling.SubsamplingScaleImageView;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.ResultCallBack;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.PermissionUtils2;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.view.BiMenuDialog;
import com.ixvera.ailove.view.LoadingOverlay;
import com.ixvera.ailove.view.MenuItem2;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.xfixed.discovery.ImageFileShareDialog;

import java.io.File;
import java.util.Locale;

public class ImgDialogFragment extends DialogFragment implements View.OnClickListener, IResourceAction {


    private ImageBean imageBean;
    private PhotoDraweeView photoView;
    private SubsamplingScaleImageView scaleView;
    private View loadingView;
    private TextView errorText;
    /**
     * Becomes true only when Fresco reports the final image set; until then saveImage shows only a
     * not-loaded toast. Nothing resets it.
     */
    private boolean saving = false;
    /**
     * Created on the first showLoading, reused for later saves, and removed in onDestroyView.
     */
    private LoadingOverlay loadingDialog;

    /**
     * Delegates to the host activity's back handling; skipped when the fragment is detached, and
     * any exception is only printed.
     */
    private void goBack() {
        if (isAdded()) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Remote URLs map to their cached download file; any other string is taken as a file path.
     * Returns null when no such file exists on disk, so the caller keeps the drawee view.
     */
    private File resolveFile(String imageUrl) {
        File file = null;
        if (URLUtil.isHttpUrl(imageUrl)
                || URLUtil.isHttpsUrl(imageUrl)) {
            file = CommonUtils.getCachedFileByUrl(imageUrl);
        } else {
            file = new File(imageUrl);
        }

        if (file != null && !file.exists()) {
            file = null;
        }
        return file;
    }

    /**
     * Builds the request source: http(s) strings are parsed as they are, anything else becomes a
     * file Uri for that path.
     */
    private Uri getImageUri() {
        Uri uri;
        String imagePath = imageBean.getPath();
        if (URLUtil.isHttpUrl(imagePath)
                || URLUtil.isHttpsUrl(imagePath)) {
            uri = Uri.parse(imagePath);
        } else {
            File file = new File(imagePath);
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private void bindListeners() {
        // Tapping the long-image view, or the photo, even outside the photo's bounds, leaves the
        // viewer.
        scaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        this.photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                goBack();
            }

            @Override
            public void onOutsidePhotoTap() {
                goBack();
            }
        });
        // Shared by both views, so the save menu works whichever one is visible. Returning true
        // consumes the event.
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BiMenuDialog menuDialog = new BiMenuDialog(getActivity());
                menuDialog.setItemStrings(new String[]{"保存图片", "取  消"});
                menuDialog.setGravity(Gravity.CENTER);
                // The listener matches by title text, so choosing the second item starts nothing.
                menuDialog.setSelectListener(new BiMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void onSelect(BiMenuDialog dialog, MenuItem2 model, Object object) {
                        if ("保存图片".equals(model.title)) {
                            shouldSaveResource();
                        }
                    }
                });
                menuDialog.show();
                return true;
            }
        };
        photoView.setOnLongClickListener(longClick);
        scaleView.setOnLongClickListener(longClick);
    }

    /**
     * Tall means height greater than 3 times width: 1080x3241 counts, 1080x3240 does not. A path
     * whose extension equals one of the listed strings never counts and stays on the drawee view.
     */
    private boolean isLongImage(int w, int h, String path) {
        String fileExtension = UrlStringUtils.getExtension(path);
        if (".gif".equalsIgnoreCase(fileExtension) || "gif".equalsIgnoreCase(fileExtension) || ".webp".equalsIgnoreCase(fileExtension) || "webp".equalsIgnoreCase(fileExtension)) {
            return false;
        }
        return h > 3 * w;
    }

    /**
     * The bean travels in the argument bundle as a Serializable and is read back in onCreate.
     */
    public static ImgDialogFragment newInstance(ImageBean imageBean) {

        ImgDialogFragment fragment = new ImgDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("ext_img_bean", imageBean);
        fragment.setArguments(args);
        return fragment;
    }

    private ResizeOptions createResizeOptions() {
        // Decoding is sized to the screen, so a very large image is downsampled to about these
        // bounds.
        final int width = ScreenUtils.getScreenWidth(AppContextUtils.getApplication());
        final int height = ScreenUtils.getScreenHeight(AppContextUtils.getApplication());
        return new ResizeOptions(width, height);
    }

    /**
     * Goes ahead only after the image has loaded. A remote URL is looked up in the download cache,
     * while a local image is read from the bean's own path. Save type 2 writes into the camera
     * album and reports success when error is 1; type 1 saves a material file using the bean's
     * name and gif flag. Each callback dismisses the loading overlay.
     */
    private void saveImage(String imageUrl) {
        if (saving) {
            showLoading("正在保存...");
            File file = null;
            if (URLUtil.isHttpUrl(imageUrl)
                    || URLUtil.isHttpsUrl(imageUrl)) {
                file = CommonUtils.getCachedFileByUrl(imageUrl);
            } else {
                file = new File(imageBean.getPath());
            }

            // Covers a remote image whose cache file is not on disk yet, and a local path that no
            // longer exists.
            if (file == null || !file.exists()) {
                dismissLoading();
                ToastHelper.showSuccess("图片未加载完成");
                return;
            }

            if (imageBean.getImgSaveType() == 2) {
                FileUtils.saveToCamera(getActivity(), file, UrlStringUtils.getExtension(UrlStringUtils.getFileName(imageBean.getPath())), new ResultCallBack() {
                    @Override
                    public void onResponse(int error, String data) {
                        dismissLoading();
                        if (error == 1) {
                            ToastHelper.showSuccess("保存成功");
                        } else {
                            ToastHelper.showError(data);
                        }
                    }
                });

            } else if (imageBean.getImgSaveType() == 1) {
                FileUtils.saveMaterialFile(file, imageBean.getName(), imageBean.isGif(), null, new TaskExecutor.Callback3<Boolean, Integer, String>() {
                    @Override
                    public void onCallback(Boolean aBoolean, Integer error, String data) {
                        dismissLoading();
                        if (aBoolean) {
                            ToastHelper.showSuccess("保存成功");
                        } else {
                            ToastHelper.showError(String.format(Locale.getDefault(), "保存失败(%s), %s", error, data));
                        }
                    }
                });
            }
        } else {
            ToastHelper.showSuccess("图片未加载完成");
        }
    }

    /**
     * Shows the spinner, then builds a Fresco request that auto-rotates, is downsampled to the
     * screen and plays animations; passing the old controller lets the drawee switch requests in
     * place.
     */
    private void loadImage(Uri imageUri) {
        loadingView.setVisibility(View.VISIBLE);
        final ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setAutoRotateEnabled(true)
                .setResizeOptions(createResizeOptions());
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(requestBuilder.build())
                .setOldController(photoView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // Listener callbacks can arrive after the fragment is detached, so views
                        // are touched only while it is added.
                        if (isAdded()) {
                            loadingView.setVisibility(View.GONE);
                            ToastHelper.showError("图片加载失败");
                        }
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (isAdded()) {
                            loadingView.setVisibility(View.GONE);

                            // With no image info there are no dimensions to choose a view by, so
                            // the save flag stays false.
                            if (imageInfo == null) {
                                return;
                            }
                            File file = resolveFile(imageBean.getPath());
                            // The long-image branch needs a file on disk because the subsampling
                            // view is given a file path; e.g. a 1000x4000 PNG with a file found
                            // goes to scaleView, while a 1000x4000 GIF stays on the drawee view.
                            if (file != null
                                    && getContext() != null
                                    && isLongImage(imageInfo.getWidth(), imageInfo.getHeight(), imageUri.getPath())) {
                                scaleView.setImageFile(file.getAbsolutePath());
                                scaleView.setVisibility(View.VISIBLE);
                                photoView.setVisibility(View.GONE);
                            } else {
                                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                                photoView.setVisibility(View.VISIBLE);

                                scaleView.setVisibility(View.GONE);
                                // Clears any file that a previous load gave the subsampling view.
                                scaleView.setImageFile(null);
                            }
                            // Set on both branches, so saving is allowed whichever view shows the
                            // image.
                            saving = true;
                        }
                    }
                })
                .setAutoPlayAnimations(true)
                .build();
        photoView.setController(controller);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // Without arguments imageBean stays null and onCreateView shows the error text.
        if (arguments != null) {
            imageBean = (ImageBean) arguments.getSerializable("ext_img_bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imgviewer_fragment_layout, container, false);
        photoView = view.findViewById(R.id.gif_sdv);
        scaleView = view.findViewById(R.id.scale_image_view);
        loadingView = view.findViewById(R.id.loading_view);
        errorText = view.findViewById(R.id.error_tv);

        scaleView.setFitScreen(true);
        scaleView.setMinimumScaleType(2);

        // Listeners and loading are set up only for a bean with a non-empty path; otherwise only
        // the error text shows.
        if (hasImagePath()) {
            errorText.setVisibility(View.GONE);
            bindListeners();
            initData();
        } else {
            errorText.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels network requests tagged with this fragment's hash code, and removes the overlay
        // so it does not outlive the view.
        RequestFactory.cancelByTag(hashCode());
        if (loadingDialog != null) {
            loadingDialog.remove();
            loadingDialog = null;
        }
        super.onDestroyView();
    }

    private void initData() {
        this.loadImage(getImageUri());
    }

    private boolean hasImagePath() {
        return imageBean != null && !TextUtils.isEmpty(imageBean.getPath());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The activity forwards every permission result here; the first argument tells the check
        // whether this result belongs to the storage request made with code 30.
        boolean granted = PermissionUtils2.isPermissionResultGranted(30 == requestCode, permissions, grantResults);
        if (granted) {
            saveImage(imageBean.getPath());
        } else {
            PermissionUtils2.showStoragePermissionDenied(getActivity());
        }
    }

    @Override
    public void shouldSaveResource() {
        // Uses the same code 30 that onRequestPermissionsResult checks. When the call reports the
        // permission as granted the save runs now; otherwise it continues in
        // onRequestPermissionsResult.
        boolean granted = PermissionUtils2.requestWriteStoragePermission(getActivity(), 30);
        if (granted) {
            saveImage(imageBean.getPath());
        }
    }

    @Override
    public void shouldShareResource() {
        shareImage(imageBean.getPath());
    }

    /**
     * Looks the file up through the download cache; when none is found and the fragment is
     * attached, a toast replaces the share dialog.
     */
    private void shareImage(String image) {
        File file = null;
        if (image != null) {
            file = CommonUtils.getCachedFileByUrl(image);
        }
        if (file != null && getActivity() != null) {
            ImageFileShareDialog shareDialog = new ImageFileShareDialog(getActivity());
            shareDialog.shareImage(file);
            shareDialog.setOnShareSuccessListener(new ImageFileShareDialog.OnShareSuccessListener() {
                @Override
                public void onSuccess(Dialog dialog, ShareEntity shareEntity, File images) {
                    ToastHelper.showSuccess("分享成功~");
                    dialog.dismiss();
                }
            });
            shareDialog.show();
        } else {
            if (getActivity() != null) {
                ToastHelper.showText("图片未下载");
            }
        }
    }

    protected void showLoading(String msg) {
        if (loadingDialog == null) {
            // A single overlay serves repeated saves; it is created only when none exists yet.
            loadingDialog = new LoadingOverlay(getActivity());
        }
        loadingDialog.show(msg);
    }


    protected void dismissLoading() {
        // Safe to call before any overlay exists; it only hides it, and removal waits for
        // onDestroyView.
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Finishes the host activity directly for the back id or the photo view's id.
        if (v.getId() == R.id.back_iv || v.getId() == R.id.gif_sdv) {
            getActivity().finish();
        }
    }
}
