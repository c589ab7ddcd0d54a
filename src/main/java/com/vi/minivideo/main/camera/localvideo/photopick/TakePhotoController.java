/*
 * Turns picked image paths into final image files named by their content, and returns them as
 * PictureTakerActivity's result. onResult starts ResizeTask2. The task rejects the whole batch
 * unless every path is an image. For each file it either renames a GIF directly or, for other
 * formats, writes a temp copy with its orientation fixed (and recompressed when shouldResize is
 * set) and then gives it a length-plus-MD5 name. onPostExecute either returns the result at once
 * and finishes, or shows a preview and waits for the OK button. getContentView must run before
 * onResult, setOkText or setTitleText, because those use the views it looks up.
 */
package com.vi.minivideo.main.camera.localvideo.photopick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.util.FileUtil;
import com.vi.minivideo.main.R;
import com.vi.minivideo.widget.ProgressDialogInitializer;
import com.vi.minivideo.widget.dialogmanager.DialogLinkManager;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TakePhotoController implements PictureTakerActivity.IController {
    /**
     * When true, every non-GIF image is copied and recompressed. When false, only photos whose
     * camera orientation is above zero are copied and rotated.
     */
    boolean shouldResize;
    private DialogLinkManager dialogManager;
    private PictureTakerActivity activity;
    private View contentView;
    private ImageView previewImage;
    private TextView okButton;
    private TextView titleText;
    /**
     * Output of the last ResizeTask2 run, which the OK button reads. It is null until a run
     * finishes, or when the batch held a non-image.
     */
    private String[] resultPaths;
    /**
     * Input paths that isTempFile flagged during renaming; deleteTempFiles removes them before the
     * activity result is set.
     */
    private List<File> tempFiles;

    public TakePhotoController(PictureTakerActivity activity, boolean shouldResize) {
        this.tempFiles = new ArrayList();
        this.shouldResize = true;
        this.activity = activity;
        this.shouldResize = shouldResize;
    }

    /**
     * Moves the file into the folder that getYYImageFileLocalPath picks for it, copying only when
     * the folders differ, then renames it to "<length>-<md5><ext>" with the extension taken from
     * the input path. If the copy fails, the input file itself is renamed in place. For a
     * 2048-byte JPEG the new name is "2048-" followed by its MD5 and ".jpg".
     */
    private String renameByMd5(String path) {
        // 生成新的名字
        String destPath = YYFileUtils.getYYImageFileLocalPath(path);
        // When both paths share a folder no copy is made, and the rename below acts on the input
        // file itself.
        if (!StringUtils.equal(BasicFileUtils.getDirOfFilePath(path), BasicFileUtils.getDirOfFilePath(destPath))) {
            if (!YYFileUtils.copyFile(path, destPath)) {
                destPath = path;
            }
        }

        File originalFile = new File(destPath);
        String md5File = buildMd5Key(originalFile.length(), destPath);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("jdoe", "md5 = " + md5File + ";destPath = " + destPath);
        }

        String newPath = YYFileUtils.getDirOfFilePath(destPath) + File.separator + md5File + YYFileUtils.getFileExtension(path);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("jdoe", "path = " + newPath);
        }

        originalFile.renameTo(new File(newPath));

        // The input path, not newPath, is queued for deleteTempFiles when isTempFile flags it.
        if (YYFileUtils.isTempFile(this.activity, path)) {
            this.tempFiles.add(new File(path));
        }

        return newPath;
    }

    /**
     * If MD5 computation throws, the key keeps only the length and a trailing dash, for example
     * "2048-".
     */
    private String buildMd5Key(long fileLen, String path) {
        String fileMd5 = "";
        try {
            fileMd5 = MD5Utils.getFileMd5String(path);
        } catch (Exception e) {
            MLog.info("TakePhotoController", "get file [%s] md5 failed", new Object[]{path});
        }

        return fileLen + "-" + fileMd5;
    }

    private void dismissProgressDialog() {
        if (this.dialogManager != null) {
            this.dialogManager.dismissDialog();
        }

        // Clearing the reference makes the next showProgressDialog build a new DialogLinkManager.
        this.dialogManager = null;
    }

    private void deleteTempFiles() {
        Iterator iterator = this.tempFiles.iterator();

        while (iterator.hasNext()) {
            File tempFile = (File) iterator.next();
            FileUtil.delete(tempFile);
        }

    }

    private void showProgressDialog() {
        if (this.dialogManager == null) {
            this.dialogManager = new DialogLinkManager(this.activity);
        }

        this.dialogManager.showDialog(new ProgressDialogInitializer(this.activity.getString(R.string.str_tips_processing), true, true, null));
    }

    /**
     * Stops at the first path YYImageUtils rejects. An empty array passes and yields an empty
     * result.
     */
    private boolean allImages(String[] paths) {
        for(int i = 0; i < paths.length; ++i) {
            if (!YYImageUtils.isImage(paths[i])) {
                return false;
            }
        }

        return true;
    }

    public View getContentView() {
        // Inflated with a null parent, so the caller attaches the returned view. Each call
        // replaces the cached view references.
        this.contentView = LayoutInflater.from(this.activity).inflate(R.layout.mn_im_take_photo, (ViewGroup)null);
        this.previewImage = this.contentView.findViewById(R.id.iv_photo);
        this.okButton = this.contentView.findViewById(R.id.btn_ok);
        this.titleText = this.contentView.findViewById(R.id.title);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Temp files are deleted even when there is nothing to return. Only the first path
                // is returned, as a plain String extra, while the mode 1 branch of onPostExecute
                // puts it under the same key inside a String array. With no result the screen
                // stays open.
                TakePhotoController.this.deleteTempFiles();
                if (TakePhotoController.this.resultPaths != null && TakePhotoController.this.resultPaths.length > 0) {
                    String singlePath = TakePhotoController.this.resultPaths[0];
                    if (!TextUtils.isEmpty(singlePath)) {
                        Intent intent = new Intent();
                        intent.putExtra("portrait_clip_key", singlePath);
                        // -1 is Activity.RESULT_OK.
                        TakePhotoController.this.activity.setResult(-1, intent);
                        TakePhotoController.this.activity.finish();
                    }

                }
            }
        });
        View cancelButton = this.contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onCancel deletes temp files and sets the canceled result before the screen
                // closes.
                TakePhotoController.this.onCancel();
                TakePhotoController.this.activity.finish();
            }
        });
        return this.contentView;
    }

    public void onCancel() {
        this.deleteTempFiles();
        // 0 is Activity.RESULT_CANCELED.
        this.activity.setResult(0);
    }

    public void setOkText(String text) {
        this.okButton.setText(text);
    }

    /**
     * The request code becomes the task's mode, which decides in onPostExecute whether the result
     * is returned immediately or previewed first.
     */
    public void onResult(String[] paths, int requestCode) {
        (new TakePhotoController.ResizeTask2(requestCode)).execute(new String[][]{paths});
    }

    public void setTitleText(String text) {
        this.titleText.setText(text);
    }

    /**
     * Processes images off the main thread. onPreExecute and onPostExecute run on the main thread
     * and hide and restore the content view around the work.
     */
    private class ResizeTask2 extends AsyncTask<String[], Integer, String[]> {
        private int mode;

        ResizeTask2(int mode) {
            this.mode = mode;
        }

        protected void onPreExecute() {
            // 4 is View.INVISIBLE, so the content stays hidden while the progress dialog is up.
            TakePhotoController.this.contentView.setVisibility(4);
            TakePhotoController.this.showProgressDialog();
        }

        protected String[] doInBackground(String[]... params) {
            String[] paths = params[0];
            // A single non-image path rejects the whole batch with null.
            if (!TakePhotoController.this.allImages(paths)) {
                return null;
            } else {
                String[] dstPaths = new String[paths.length];

                for (int i = 0; i < paths.length; i++) {
                    String srcPath = paths[i];
                    String ext = YYFileUtils.getFileExtension(srcPath);
                    // 如果使用resize 且不是 gif，才需要修改orientation;
                    // 否则都需要使用拍摄角度来修改。
                    if (ext != null && ext.equalsIgnoreCase(".gif")) {
                        dstPaths[i] = TakePhotoController.this.renameByMd5(srcPath);
                    } else {
                        if (TakePhotoController.this.shouldResize) {
                            // 修改规则，写到新的路径
                            String fillName = "resize_" + System.currentTimeMillis() + "_" + i + YYFileUtils.getFileName(srcPath);
                            File destFile = YYFileUtils.getTempFile(TakePhotoController.this.activity, fillName);
                            String destPath = destFile.getPath();
                            // fixPictureOrientation rewrites destPath in place, so working on a
                            // copy leaves the picked file untouched.
                            YYFileUtils.copyFile(srcPath, destPath);

                            ImageConfig imageConfig;
                            // This match is case-sensitive, so "a.PNG" gets the Middle precision
                            // config.
                            if (!FP.empty(srcPath) && srcPath.endsWith(".png")) {
                                imageConfig = new ImageConfig(ImageConfig.ImagePrecision.Big, ImageConfig.ImageTransparency.ARGB_8888);
                            } else {
                                imageConfig = new ImageConfig(ImageConfig.ImagePrecision.Middle, ImageConfig.ImageTransparency.ARGB_8888);
                            }

                            Rect rect = YYImageUtils.decodeBmpSize(srcPath);
                            // Large images are compressed harder. A 1080x720 photo exceeds 800 in
                            // width and uses quality 60, while a 640x480 photo uses 85.
                            if (rect.width() > 800 || rect.height() > 800) {
                                YYImageUtils.fixPictureOrientation(destPath, true, imageConfig, 60);
                            } else {
                                YYImageUtils.fixPictureOrientation(destPath, true, imageConfig, 85);
                            }
                            srcPath = destPath;
                        } else {
                            // Without resizing, a copy is made only when the photo needs rotation.
                            // Otherwise the original is renamed directly.
                            int degree = YYImageUtils.getCameraPhotoOrientation(srcPath);
                            if (degree > 0) {
                                // 修改规则，写到新的路径
                                String fillName = "resize_" + System.currentTimeMillis() + "_" + i + YYFileUtils.getFileName(srcPath);
                                File destFile = YYFileUtils.getTempFile(TakePhotoController.this.activity, fillName);
                                String destPath = destFile.getPath();
                                YYFileUtils.copyFile(srcPath, destPath);
                                srcPath = destPath;
                                ImageConfig config = new ImageConfig(ImageConfig.ImagePrecision.Full, ImageConfig.ImageTransparency.ARGB_8888);
                                YYImageUtils.fixPictureOrientation(destPath, true, config, 85);
                            }

                        }
                        dstPaths[i] = TakePhotoController.this.renameByMd5(srcPath);
                    }
                }

                return dstPaths;
            }
        }

        protected void onPostExecute(String[] paths) {
            TakePhotoController.this.dismissProgressDialog();
            // Stored before branching so the OK button can read it in preview mode.
            TakePhotoController.this.resultPaths = paths;
            // Mode 1 returns only the first path, wrapped in a one-element String array, and
            // finishes. A null or empty result finishes without setting any result.
            if (this.mode == 1) {
                TakePhotoController.this.deleteTempFiles();
                if (paths != null && paths.length > 0) {
                    String singlePath = paths[0];
                    if (!TextUtils.isEmpty(singlePath)) {
                        Intent intent = new Intent();
                        intent.putExtra("portrait_clip_key", new String[]{singlePath});
                        TakePhotoController.this.activity.setResult(-1, intent);
                    } else {
                        TakePhotoController.this.activity.setResult(0);
                    }
                }

                TakePhotoController.this.activity.finish();
            } else if (this.mode == 3) {
                TakePhotoController.this.deleteTempFiles();
                if (paths != null && paths.length > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("portrait_clip_key", paths);
                    TakePhotoController.this.activity.setResult(-1, intent);
                } else {
                    TakePhotoController.this.activity.setResult(0);
                }

                TakePhotoController.this.activity.finish();
            } else {
                // Any other mode previews the first image and waits for OK or cancel. 0 is
                // View.VISIBLE. With a null result the preview stays empty.
                if (paths != null && paths.length > 0) {
                    Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(paths[0], ImageConfig.defaultImageConfig(), true);
                    TakePhotoController.this.previewImage.setImageBitmap(bitmap);
                }
                TakePhotoController.this.contentView.setVisibility(0);
            }

        }
    }
}
