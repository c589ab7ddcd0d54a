/*
 * Image input for cutout templates: the user picks a photo, which is copied to a per-component
 * original file and then sent to a cropper whose output file becomes the selection. Control runs
 * from pickImage under the first request id to handleActivityResult, which backs up the photo and
 * calls startCrop under the second id. handleActivityResult then runs again, showing the crop and
 * reporting it through setSelectData and requestHandle. Once an image is selected, tapping it
 * offers re-cropping from the saved original or replacing it.
 */
package com.ixvera.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.cropper.VEImageCropperActivity;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.ui.cropper.VEMaskImageCropperActivity;
import com.ixvera.bi.videoeditor.utils.ClickUtils;
import com.ixvera.bi.videoeditor.utils.FileUtils2;
import com.ixvera.bi.videoeditor.utils.SegmentCacheUtils;
import com.ixvera.bi.videoeditor.utils.UriResourceUtils;
import com.ixvera.bi.videoeditor.widget.ImagePopWindow;
import com.ixvera.bi.videoeditor.widget.VeCornerImageView;

import java.io.File;

import logging.Logger;

/**
 * 抠图界面的input component
 */
public class InputSegmentImageComponent extends InputImageComponent {

    /**
     * Unedited copy of the latest picked photo; re-cropping starts from it, so crops don't stack
     * on each other.
     */
    private File originalFile2;

    /**
     * Cropper output, and the file that is shown and reported as the selection.
     */
    private File cropFile2;

    TextView titleView2;

    private VeCornerImageView imageView2;

    View rootView3;

    /**
     * Non-null once an image has been selected; validate and the image tap both depend on it.
     */
    private Uri selectedUri2;

    private String cropSourcePath;

    /**
     * True when the picked file is not from the segment cache directory; it alone decides whether
     * startCrop reports a non-zero segmentation type.
     */
    private boolean useCache = false;

    public InputSegmentImageComponent(@NonNull Context context, @NonNull ViewGroup parent, int type) {
        super(context, parent, type);
    }

    /**
     * A null path is ignored. If the copy into originalFile2 fails, the partial copy is deleted,
     * and any failure of that delete is swallowed.
     */
    private void backupOriginal(String srcPath) {
        if (srcPath == null) return;
        try {
            FileUtils2.copyFile(new File(srcPath), originalFile2);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FileUtils2.deleteFile(originalFile2);
            } catch (Exception ignored) {
            }
        }
    }

    private void startCrop(InputBean in, Uri fromPhoto) {
        if (cropFile2 == null)
            cropFile2 = buildTempFile();
        if (hasMaskFile()) {
            // The default crop rectangle covers the whole template slot: for example, a 720x1280
            // input gives Rect(0, 0, 720, 1280).
            Rect defaultRect = new Rect(0, 0, in.width, in.height);
            File maskFile = TextUtils.isEmpty(in.mask) ? null : new File(VideoEditOptions.getResAbsolutePath(getTag(), in.mask));
            File bgFile = TextUtils.isEmpty(in.maskBg) ? null : new File(VideoEditOptions.getResAbsolutePath(getTag(), in.maskBg));
            Uri maskPath = maskFile == null ? null : Uri.fromFile(maskFile);
            Uri bgMask = bgFile == null ? null : Uri.fromFile(bgFile);
            cropSourcePath = fromPhoto.getPath();

            //上报分割类型
            int segtype = 0;// “0”原图
            // segtype stays 0 unless useCache is set. The type match ignores case, so
            // "HeadSegmentImage" gives 2, and an unlisted type keeps 0.
            if (useCache) {
                if ("segmentimage".equalsIgnoreCase(getInputBean().type)) {
                    segtype = 1;//局部分割
                } else if ("headsegmentimage".equalsIgnoreCase(getInputBean().type)) {
                    segtype = 2;//头像分割
                } else if ("catdogsegment".equalsIgnoreCase(getInputBean().type)) {
                    segtype = 3;//猫狗分割
                }
            }

            VideoEditorServices.getInstance().getStatistics().onEvent("MaterialUseCacheSegmentImage",useCache ? "否" : "是");
            // The cropper writes into cropFile2 and returns under the second id, where
            // handleActivityResult picks the result up.
            VEMaskImageCropperActivity.startCropperForResult(getFragment(), Uri.fromFile(new File(cropSourcePath)), maskPath, bgMask, defaultRect, cropFile2.getAbsolutePath(), segtype, getSecondId());
        } else {
            VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
            cropOption.aspectX = in.width;
            cropOption.aspectY = in.height;
            cropOption.outputX = in.width;
            cropOption.outputY = in.height;
            String ext = in.pathExtension();
            if (ext.equals(".jpg")) {
                cropOption.outputFormat = 2;
            } else {
                cropOption.outputFormat = 1;
            }
            cropSourcePath = fromPhoto.getPath();
            VEImageCropperActivity.start(getFragment(), fromPhoto, Uri.fromFile(cropFile2), cropOption, getSecondId());
        }
    }

    /**
     * Both file names embed the first and second request ids and the input's extension, so each
     * component gets its own pair: ids 5 and 6 with ".png" give "/tmp_img_abc_original_5_6.png".
     */
    private File buildOriginalFile() {
        return new File(VideoEditOptions.getResAbsolutePath(getTag(),
                "/tmp_img_abc_original_" + (int) getFirstId() + "_" + ((int) getSecondId()) + getInputBean().pathExtension()));
    }

    private File buildTempFile() {
        return new File(VideoEditOptions.getResAbsolutePath(getTag(),
                "/tmp_img_abc_ttt_" + (int) getFirstId() + "_" + ((int) getSecondId()) + getInputBean().pathExtension()));
    }

    private void onRootClick(final View view) {
        // Taps that ClickUtils counts as fast within 500 ms are dropped, so quick repeated taps
        // open the picker once.
        if (!ClickUtils.isFastClick(500L))
            pickImage();
    }

    private void onImageClick(final View view) {
        // With no image yet, the tap opens the picker. Otherwise the root's listener is removed
        // before the popup appears, and nothing in this class except setupListeners sets it again.
        if (selectedUri2 == null) {
            pickImage();
        } else {
            rootView3.setOnClickListener(null);
            showImageOptions(view);
        }
    }

    private void showImageOptions(final View view) {
        new ImagePopWindow(
                getFragment().getContext(), view)
                .setListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                    @Override
                    public void onCropClick() {
                        InputBean inputBean = getInputBean();
                        // Crop prefers the saved original and falls back to selectedUri2, which
                        // points at the previous crop output.
                        Uri cropSrc = originalFile2 != null && originalFile2.exists() ? Uri.fromFile(originalFile2) : selectedUri2;
                        startCrop(inputBean, cropSrc);
                    }

                    @Override
                    public void onReplaceClick() {
                        pickImage();
                    }
                });
    }

    /**
     * Runs after bindInput's own restore, so a resource built from the bean overrides it and moves
     * cropFile2 to that file; showImage(false) records the selection without calling
     * requestHandle.
     */
    private void loadBeanResource() {
        UriResource res = UriResourceUtils.buildSingleResource(getInputBean());
        if (res != null) {
            this.selectedUri2 = res.getUri();
            if (selectedUri2 != null) cropFile2 = new File(selectedUri2.getPath());
            showImage(false);
        }
    }

    private void showImage(boolean sendCallback) {
        // Glide's disk and memory caches are skipped because every crop is written to the same
        // path, and a cached image for that path would be stale.
        Glide.with(imageView2).load(cropFile2).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(imageView2);
        Logger.debugFormat("InputImageComponent", "setImageURI %s", selectedUri2);
        setSelectData(cropFile2.getAbsolutePath());
        if(sendCallback) requestHandle();
    }

    @Override
    public void pickImage() {
        getMediaPicker().startImagePickerForResult(getFragment(), 11, SegmentCacheUtils.getSegmentCacheDir2(), getInputBean().photoTipsUrl, getFirstId(), buildFaceDetectFlags());
    }

    @Override
    public boolean validate(boolean autoPop) {
        // Fails whenever nothing is selected, unless the bean sets ignoreValid; the toast with the
        // bean's tips appears only when autoPop is true.
        if (selectedUri2 == null && !getInputBean().ignoreValid) {
            if (getInputBean() == null || !autoPop) {
                return false;
            }
            VideoEditorServices.getInstance().getToast().error(getInputBean().tips);
            return false;
        }
        return true;
    }

    @Override
    void bindInput(@NonNull InputBean in) {
        // Both paths are rebuilt on each bind, then replaced by the selectData file if that file
        // still exists.
        originalFile2 = buildOriginalFile();
        cropFile2 = buildTempFile();

        titleView2.setText(in.title);
        if (in.selectData instanceof String && !TextUtils.isEmpty((String) in.selectData)) {
            File file = new File((String) in.selectData);
            // A selectData file that no longer exists is logged and skipped, leaving the default
            // temp file as cropFile2.
            if (file.exists()) {
                cropFile2 = file;
                selectedUri2 = Uri.fromFile(file);
                Glide.with(imageView2).asBitmap().load(cropFile2).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView2);
                Logger.debugFormat("InputImageComponent", "setImageURI %s", selectedUri2);
            } else {
                Logger.warnFormat("InputImageComponent", "Origin File Not Exist,Skip %s", file);
            }
        }
        loadBeanResource();
    }

    @Override
    void setupListeners(@NonNull Context context) {
        final View.OnClickListener lsn = this::onRootClick;
        titleView2.setOnClickListener(lsn);
        rootView3.setOnClickListener(lsn);

        imageView2.setOnClickListener(this::onImageClick);
    }

    @Override
    void inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        rootView3 = inflater.inflate(R.layout.video_editor_input_img, root, false);
        titleView2 = rootView3.findViewById(R.id.title_tv);
        imageView2 = rootView3.findViewById(R.id.choose_tv);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getFirstId() && requestCode != getSecondId()) {
            return false;
        }
        if (requestCode == getFirstId()) {
            UriResource result = getMediaPicker().parseImageResult(requestCode, resultCode, data);
            // Unlike the crop result, an empty pick result returns false.
            if (result == null || result.getUri() == null)
                return false;
            final Uri fromPhoto = result.getUri();
            final boolean isSegCache = SegmentCacheUtils.isSegmentCacheFile(fromPhoto.getPath());
            useCache = !isSegCache;
            backupOriginal(fromPhoto.getPath());
            // The photo is first copied to originalFile2; if that copy exists, the crop starts
            // from it, otherwise from the picked file directly.
            if (originalFile2 != null && originalFile2.exists()) {
                startCrop(getInputBean(), Uri.fromFile(originalFile2));
            } else {
                startCrop(getInputBean(), fromPhoto);
            }
        } else {
            // A cancelled crop changes nothing. If cropFile2 is null, the temp file is used only
            // when it exists and is non-empty.
            if (resultCode == Activity.RESULT_OK) {
                if (cropFile2 == null) {
                    File tmpFile = buildTempFile();
                    if (!tmpFile.exists() || tmpFile.length() == 0) {
                        Logger.warn("InputImageComponent", "Tmp File had destroy, Skip!");
                        return true;
                    }
                    cropFile2 = tmpFile;
                }

                selectedUri2 = Uri.fromFile(cropFile2);
                // showImage(true) also calls requestHandle, unlike the display done at bind time.
                showImage(true);
            }
        }
        return true;
    }

    private boolean hasMaskFile() {
        return true;
    }

    @Override
    public Uri getSelectedUri() {
        return selectedUri2;
    }

    @Override
    public View getRootView() {
        return rootView3;
    }
}
