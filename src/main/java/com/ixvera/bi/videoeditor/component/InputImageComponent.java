/*
 * Input field for one image: picking it, optionally checking it for a face, cropping it to the
 * bean's size and storing the cropped file's path as the bean's selected data. A tap opens the
 * media picker under the first request code. That result either loads a third-party avatar
 * directly, or backs up the picked file and starts a cropper under the second request code, whose
 * result shows the crop and requests handling. Each instance works on two temporary files named
 * after its two request codes in the tag's resource directory. A path set from outside is applied
 * on the next resume.
 */
package com.ixvera.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.cropper.VEImageCropperActivity;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.ui.cropper.VEMaskImageCropperActivity;
import com.ixvera.bi.videoeditor.utils.ClickUtils;
import com.ixvera.bi.videoeditor.utils.UriResourceUtils;
import com.ixvera.bi.videoeditor.utils.UriBitmapDecoder;
import com.ixvera.bi.videoeditor.utils.FileUtils2;
import com.ixvera.bi.videoeditor.widget.ImagePopWindow;
import com.ixvera.bi.videoeditor.widget.VeCornerImageView;

import java.io.File;

import tv.athena.util.common.FileUtils;

/**
 * 类名：InputImageComponent
 *
 * 描述：
 *      图片输入构件
 *
 */
public class InputImageComponent extends BaseInputComponent<String> {

    View rootView;
    TextView titleView;
    VeCornerImageView imageView;
    private String croppingPath;
    /**
     * 外部加载好的文件路径
     */
    private String pendingFilePath;
    /**
     * 第一次选择完成的原文件
     * 就是最开始选择的文件
     */
    private File originalFile;

    //裁切结果文件
    private File cropFile;

    //已选图片的 Uri
    private Uri selectedUri;

    public InputImageComponent(@NonNull Context context, @NonNull ViewGroup parentLayout, int index) {
        super(context, parentLayout, index);
    }

    @Override
    public boolean validate(boolean showInvalidTips) {
        if (selectedUri == null && !getInputBean().ignoreValid) {
            //展示提示信息
            if (getInputBean() != null && showInvalidTips) {
                VideoEditorServices.getInstance().getToast().error(getInputBean().tips);
            }
            return false;
        }

        return true;
    }

    @Override
    void bindInput(@NonNull InputBean inputBean) {

        // Both names depend on the bean, so they are built here rather than in the constructor,
        // where no bean is set yet.
        originalFile = buildOriginalFile();
        cropFile = buildCropFile();
        titleView.setText(inputBean.title);

        // 1. 尝试恢复上一次的结果
        if (inputBean.selectData instanceof String) {
            if (!TextUtils.isEmpty((String) inputBean.selectData)) {
                File file = new File((String) inputBean.selectData);
                // A stored path that still exists becomes the crop file itself, in place of the
                // built name, so the earlier result is shown without copying.
                if (file.exists()) {
                    cropFile = file;
                    selectedUri = Uri.fromFile(file);

                    // Caching is off because crop files keep the same path while their content is
                    // rewritten, so a cached bitmap could show an old image.
                    Glide.with(imageView)
                            .asBitmap()
                            .load(cropFile)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(imageView);

                    logging.Logger.debugFormat("InputImageComponent", "setImageURI %s", selectedUri);
                } else {
                    logging.Logger.warnFormat("InputImageComponent", "Origin File Not Exist,Skip %s", file);
                }
            }
        }

        //2. 加载bean里的资源
        loadBeanResource();
    }

    /**
     * @param needHandle 加载完成后是否发起处理
     */
    private void loadPickedResource(UriResource resource, boolean needHandle) {

        try {

            // The picked file is first copied to the backup so that a later re-crop can start from
            // it, then copied again into the crop file, which becomes the shown and stored result.
            backupOriginal(resource.getUri().getPath());

            cropFile = buildCropFile();
            FileUtils.copyFile(new File(resource.getUri().getPath()), cropFile);
            selectedUri = Uri.fromFile(cropFile);

            croppingPath = cropFile.getAbsolutePath();

            Glide.with(imageView)
                    .load(cropFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(imageView);
            setSelectData(cropFile.getAbsolutePath());
            // Bean resources pass false, so binding does not start handling; third-party picker
            // results pass true.
            if (needHandle) {
                requestHandle();
            }
        } catch (Exception e) {
            // On failure, fields already changed keep their new values, and the error goes to the
            // report service.
            VideoEditorServices.getInstance().getReport().logException(e);
        }

    }

    private void loadBeanResource() {

        UriResource resource = UriResourceUtils.buildSingleResource(getInputBean());
        // Because this runs after the restore step in bindInput, a resource carried by the bean
        // replaces any selection restored there.
        if (resource != null) {
            loadPickedResource(resource, false);
        }
    }

    @Override
    void setupListeners(@NonNull Context context) {

        View.OnClickListener listener = this::onRootClick;

        titleView.setOnClickListener(listener);
        rootView.setOnClickListener(listener);
        imageView.setOnClickListener(this::onImageClick);
    }

    private void onRootClick(View view) {

        // Taps that ClickUtils counts as fast repeats within its 500 ms window are ignored.
        if (ClickUtils.isFastClick(500L)) {
            return;
        }

        pickImage();
    }

    /**
     * 1. 已选择 => 展示裁切/替换选项
     * 2. 未选择 => 调取选择窗
     */
    private void onImageClick(View view) {
        if (selectedUri == null) {
            pickImage();
        } else {
            // The root's click listener is removed before the popup opens and is not set again in
            // this class, so later taps on the root no longer open the picker; the title and image
            // still respond.
            rootView.setOnClickListener(null);
            showImageOptions(view);
        }
    }

    public void pickImage() {

        // The result comes back through handleActivityResult under getFirstId(); the
        // face-detection flags and the third-party avatar switch are passed along to the picker.
        getMediaPicker().startImagePickerForResult(getFragment(),
                11, getFirstId(),
                false, getInputBean().photoTipsUrl,
                isThirdAvatarEnabled(), buildFaceDetectFlags());
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this component's two codes are consumed; any other code returns false so other
        // components can try it.
        if (requestCode == getFirstId() || requestCode == getSecondId()) {
            // 图片选择完成回调
            if (requestCode == getFirstId()) {
                UriResource resource = getMediaPicker().parseImageResult(requestCode, resultCode, data);
                if (resource != null && resource.getUri() != null) {

                    // 如果需要检测人脸
                    if (getInputBean().needFaceDetect()) {
                        // A picked image without a face is rejected: an alert offers to pick
                        // again, and the result counts as not consumed.
                        if(!detectFace(resource.getUri())) {
                            showConfirmAlert(getAppContext().getString(R.string.video_editor_select_a_face_photo), getAppContext().getString(R.string.video_editor_okay), this::onFaceAlertConfirmed);
                            return false;
                        }
                    }

                    // Third-party avatars skip cropping and start handling at once; other images
                    // go through the cropper first.
                    if (resource.isThirdPartyAvatar()) {
                        loadPickedResource(resource, true);
                    } else {
                        onImageUriSelected(resource.getUri());
                    }

                    return true;
                } else {
                    return false;
                }
            } else if (requestCode == getSecondId()) {
                // 二次裁切图片后的回调
                if (resultCode == Activity.RESULT_OK) {
                    // When no crop file is tracked, the built name is used, but only if the
                    // cropper left a non-empty file there.
                    if (cropFile == null) {
                        File curTmpFile = buildCropFile();
                        if (!curTmpFile.exists() || curTmpFile.length() == 0) {
                            logging.Logger.warn("InputImageComponent", "Tmp File had destroy, Skip!");
                            return true;
                        }
                        cropFile = curTmpFile;
                    }

                    selectedUri = Uri.fromFile(cropFile);

                    Glide.with(imageView)
                            .load(cropFile)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .centerCrop()
                            .into(imageView);

                    logging.Logger.debugFormat("InputImageComponent", "setImageURI %s", selectedUri);
                    // The stored selected data is the crop file's path, which bindInput restores
                    // on a later bind.
                    setSelectData(cropFile.getAbsolutePath());
                    requestHandle();
                } else {
                    // 裁切未完成，删除原图备份
                    if (originalFile != null) {
                        // On cancel only the backup of the original is deleted; selectedUri and
                        // the crop file are left as they were.
                        originalFile.delete();
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void onFaceAlertConfirmed(DialogInterface dialog, int which) {
        pickImage();
    }

    private boolean isThirdAvatarEnabled() {
        // Enabled only with an attached fragment, a bean and a positive useThirdAvatar.
        return getFragment() != null && getInputBean() != null && getInputBean().useThirdAvatar > 0;
    }
    /**
     * 原图备份文件
     */
    private File buildOriginalFile() {
        StringBuilder sb = new StringBuilder();
        // Codes 501 and 502 with a .jpg extension give /tmp_img_abc_original_501_502.jpg, resolved
        // in the tag's resource directory.
        sb.append("/tmp_img_abc_original_")
                .append(getFirstId())
                .append("_")
                .append(getSecondId())
                .append(getInputBean().pathExtension());
        return new File(VideoEditOptions.getResAbsolutePath(getTag(), sb.toString()));
    }

    private File buildCropFile() {
        StringBuilder sb = new StringBuilder();
        // Same scheme as the backup name with a different prefix, giving
        // /tmp_img_abc_ttt_501_502.jpg for the same codes.
        sb.append("/tmp_img_abc_ttt_")
                .append(getFirstId())
                .append("_")
                .append(getSecondId())
                .append(getInputBean().pathExtension());

        return new File(VideoEditOptions.getResAbsolutePath(getTag(), sb.toString()));

    }

    private void backupOriginal(String path) {

        // A null path leaves any existing backup untouched.
        if (path == null) {
            return;
        }
        try {
            File file = new File(path);
            FileUtils2.copyFile(file, originalFile);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed copy removes the backup so that a partial file is not later offered for
            // re-cropping.
            try {
                FileUtils2.deleteFile(originalFile);
            } catch (Exception ex2) {
                //ignore
            }
        }
    }

    /**
     *  检测图片是否含有人脸
     */
    private boolean detectFace(Uri uri) {
        Bitmap bitmap = null;
        try {
            // The image is decoded with 1080 by 1080 passed as the target size; if decoding yields
            // no bitmap, the answer is no face.
            bitmap = UriBitmapDecoder.decodeSampled(getAppContext(), uri, 1080, 1080);
            if (bitmap != null) {
                return VideoEditorServices.getInstance().getVenus().hasFace(bitmap);
            }
            return false;
        } finally {
            // The bitmap is recycled on every path, including when face detection throws.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private boolean hasMaskFile() {
        InputBean ib = getInputBean();
        // True only when a mask name is set and that file exists and is readable.
        if (ib.mask != null && ib.mask.length() > 0) {
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getTag(), ib.mask));
            return maskFile.exists() && maskFile.canRead();
        } else {
            return false;
        }
    }

    private void showImageOptions(View anchorView) {
        new ImagePopWindow(getFragment().getContext(), anchorView)
                .setListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                    @Override
                    public void onCropClick() {
                        InputBean inputBean = getInputBean();
                        Uri uri = null;
                        // Re-cropping starts from the backed-up original when it exists, so each
                        // crop begins from the full picked image rather than from the previous
                        // crop; otherwise the current selection is cropped again.
                        if (originalFile != null && originalFile.exists()) {
                            uri = Uri.fromFile(originalFile);
                        } else {
                            uri = selectedUri;
                        }
                        startCrop(inputBean, uri);
                    }

                    @Override
                    public void onReplaceClick() {
                        pickImage();
                    }
                });
    }

    //启动裁切页面，有 mask 时使用蒙版裁切
    private void startCrop(InputBean inputBean, Uri sourceUri) {

        if (cropFile == null) {
            cropFile = buildCropFile();
        }

        // With a readable mask, the mask cropper is used with an optional background; otherwise
        // the plain cropper is used. Both write to the crop file and report back under
        // getSecondId().
        if (hasMaskFile()) {
            // The output rectangle is the bean's width by height, so 720 by 1280 gives Rect(0, 0,
            // 720, 1280).
            Rect finalRC = new Rect(0, 0, inputBean.width, inputBean.height);

            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getTag(), inputBean.mask));
            File bgFile = TextUtils.isEmpty(inputBean.maskBg)
                    ? null : new File(VideoEditOptions.getResAbsolutePath(getTag(), inputBean.maskBg));

            Uri bg = bgFile == null  ? null : Uri.fromFile(bgFile);
            croppingPath = sourceUri.getPath();
            VEMaskImageCropperActivity.startCropperWithBg(
                    getFragment(),
                    sourceUri,
                    Uri.fromFile(maskFile),
                    bg,
                    finalRC,
                    cropFile.getAbsolutePath(),
                    getSecondId()
            );
        } else {
            VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
            // Aspect ratio and output size both come from the bean, so 720 by 1280 asks for a
            // 720:1280 crop written at 720 by 1280.
            cropOption.aspectX = cropOption.outputX = inputBean.width;
            cropOption.aspectY = cropOption.outputY = inputBean.height;

            // A .jpg extension selects format 2; any other extension selects 1.
            if (inputBean.pathExtension().equals(".jpg")) {
                cropOption.outputFormat = 2;
            } else {
                cropOption.outputFormat = 1;
            }
            croppingPath = sourceUri.getPath();

            VEImageCropperActivity.start(
                    getFragment(),
                    sourceUri,
                    Uri.fromFile(cropFile),
                    cropOption,
                    getSecondId()
            );
        }
    }

    //用户选择新图片，备份原图后进入裁切
    private void onImageUriSelected(Uri pickedUri) {

        // The backup is written before cropping so that the popup's crop option can reuse it
        // later.
        backupOriginal(pickedUri.getPath());

        startCrop(getInputBean(), pickedUri);
    }

    private void showConfirmAlert(String msg, String okTxt,
                                  DialogInterface.OnClickListener listener) {

        Activity activity = getFragment().getActivity();
        // No alert is shown once the activity is gone, finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The dialog can't be cancelled, so it closes only through cancel, which does nothing, or
        // through the confirm button.
        builder.setMessage(msg)
                .setNegativeButton(R.string.video_editor_cancel, null)
                .setPositiveButton(okTxt, listener)
                .setCancelable(false)
                .show();
    }

    /**
     * 加载外部传入的图片文件
     */
    private void applyPendingImage() {
        // The pending path is used once: it is cleared even when the file does not exist.
        if (pendingFilePath != null) {
            File file = new File(pendingFilePath);
            if (file.exists()) {
                onImageUriSelected(Uri.fromFile(file));
            }
            pendingFilePath = null;
        }

    }

    public void setPendingFilePath(String targetPath) {
        this.pendingFilePath = targetPath;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingFilePath != null) {
            // Posted to the handler rather than run inside the resume callback.
            TaskExecutor.getHandler().post(this::applyPendingImage);
        }
    }

    public Uri getSelectedUri() {
        return selectedUri;
    }

    @Override
    void inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parentLayout) {

        rootView = inflater.inflate(R.layout.video_editor_input_img, parentLayout, false);

        titleView = rootView.findViewById(R.id.title_tv);
        imageView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
