/*
 * Fills a template's multi-image slots from the user's picked media, cycling through the picks
 * when there are more slots than picks. doHandle starts processImages on a background thread. For
 * each changed slot, processImages scales or copies the pick into the resource directory. It can
 * then add face landmarks, a segmentation mask, and comic and cartoon variants, copying them from
 * an earlier identical slot when one exists. Renamed slots are written back into every .ofeffect
 * file found under resDir at construction, and proceed is then posted to the UI thread.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.TextUtil;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.IVeVenus;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.InputMultiBean;
import com.ixvera.bi.videoeditor.utils.ClickUtils;
import com.ixvera.bi.videoeditor.utils.FileUtils2;
import com.ixvera.bi.videoeditor.utils.VeImageAutoScaleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

import app.AppContext;
import tv.athena.util.common.FileUtils;

/**
 * 视频输入：多张静态图（循环填充）
 */
public class InputMultiImageHandler extends InputHandleStep<InputMultiImageComponent> {

    /**
     * Application context, used here only to load error message strings.
     */
    private Context appContext;
    private String resDir;
    private static String TAG = "InputMultiImageHandler";
    /**
     * Absolute paths of every .ofeffect file under resDir, gathered once in the constructor and
     * rewritten after each successful run of processImages.
     */
    private List<String> ofeffectPaths = new ArrayList<>();
    /**
     * Maps "uri_--_sourceSize" to "targetPath_--_targetLength" for each slot that finished
     * processing. The map lives as long as the handler, so a re-run with the same pick and an
     * untouched target skips that slot.
     */
    private Map<String, String> fileSignatures = new HashMap<>();

    public InputMultiImageHandler(Context context, String resDir) {
        this.appContext = context.getApplicationContext();
        this.resDir = resDir;
        // A scanning failure is logged and reported instead of thrown, so the handler is still
        // built and only the .ofeffect rewrite has fewer or no files to touch.
        try {
            collectOfeffectFiles(new File(resDir), ofeffectPaths);
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "initMultiConfig fail", e);
            VideoEditorServices.getInstance().getReport().logException(e);
        }
    }

    /**
     * The landmark file is written next to the image under a hashed name from landmarkFileFor. Any
     * exception is only logged, so a face-detection failure never aborts the slot.
     */
    private void refreshLandmark(File targetFile) {
        if (targetFile != null && targetFile.exists()) {
            try {
                File landmarkFile = landmarkFileFor(targetFile);
                String landmarkFilePath = landmarkFile == null ? null : landmarkFile.getAbsolutePath();
                VideoEditorServices.getInstance()
                        .getVenus()
                        .detectFaceAndSaveLandmarkV2(targetFile.getAbsolutePath(), landmarkFilePath);
            } catch (Exception e) {
                Logger.log(TAG, "replaceLandmarkFile failed");
            }
        }
    }

    /**
     * Writes the mask as a lossless PNG named by segmentMaskFileFor, or writes nothing when no
     * mask is returned. The mask is recycled unless it is the source bitmap itself, because the
     * caller recycles the source.
     */
    private void saveSegmentMask(Bitmap prepareSrcBmp, File targetFile) {
        Bitmap segBitmap = VideoEditorServices.getInstance().getVenus().fetchSegmentMask(prepareSrcBmp, false);
        if (segBitmap == null) {
            return;
        }
        File maskFile = segmentMaskFileFor(targetFile);
        try (FileOutputStream fos = new FileOutputStream(maskFile)) {
            segBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (segBitmap != prepareSrcBmp && !segBitmap.isRecycled()) {
                segBitmap.recycle();
            }
        }
    }

    private void cacheFileSignature(Uri uri, File target) {
        long size = getUriSize(uri);
        if (size > 0 && target != null && target.exists() && target.length() > 0) {
            String key = uri.toString() + "_--_" + size;
            String value = target.getAbsolutePath() + "_--_" + target.length();
            fileSignatures.put(key, value);
        }
    }

    private boolean isFileChanged(Uri uri, File target) {
        long size = getUriSize(uri);
        // An unknown source size or a missing or empty target counts as changed, which forces the
        // slot to be rebuilt.
        if (size <= 0 || target == null || !target.exists() || target.length() <= 0) {
            return true;
        }
        String key = uri.toString() + "_--_" + size;
        String oldValue = fileSignatures.get(key);
        if (oldValue == null) {
            return true;
        }
        String value = target.getAbsolutePath() + "_--_" + target.length();
        // Unchanged only when the target has the same path and byte length as recorded after the
        // last successful processing.
        return !value.equals(oldValue);
    }

    /**
     * Copies through FileUtils2 and turns an IOException into false, so callers can fall back to
     * generating the file.
     */
    private boolean copyFileIfChanged(File src, File dest) {
        try {
            return FileUtils2.copyFile(src, dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as copyFileIfChanged but takes path strings. False makes the caller regenerate the
     * output.
     */
    private boolean copyFileByPath(String srcPath, String dstPath) {
        try {
            return FileUtils2.copyFileByPath(srcPath, dstPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Walks the tree depth-first and collects files whose extension is exactly ".ofeffect"
     * (case-sensitive). An unreadable or missing directory yields null from listFiles and is
     * skipped.
     */
    private void collectOfeffectFiles(File root, List<String> outList) {
        File[] files = root == null ? null : root.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    String ext = getExtension(file.getName());
                    if (!TextUtil.isEmpty(ext)) {
                        if (".ofeffect".equals(ext)) {
                            outList.add(file.getAbsolutePath());
                        }
                    }
                } else {
                    collectOfeffectFiles(file, outList);
                }
            }
        }
    }

    /**
     * Returns the text from the last dot to the end, dot included, anywhere in the string, so it
     * also works on full paths. Example: "img/p1.jpg" gives ".jpg". A dot at index 0 or no dot
     * gives null.
     */
    @Nullable
    public static String getExtension(@Nullable String fileName) {
        int extIndex = fileName == null ? -1 : fileName.lastIndexOf(".");
        if (extIndex > 0) {
            return fileName.substring(extIndex);
        }
        return null;
    }

    @Nullable
    private File landmarkFileFor(@Nullable File file) {
        // Returns null for a missing file. Otherwise it returns a sibling file named md5(absolute
        // path) + ".landmark", so each image path maps to its own landmark file.
        if (file == null || !file.exists()) {
            return null;
        }
        String landmarkFilePath = file.getParentFile().getAbsolutePath()
                + File.separator
                + ClickUtils.md5(file.getAbsolutePath()) + ".landmark";
        return new File(landmarkFilePath);
    }

    /**
     * For file: uris the on-disk length is used when it is positive. Otherwise the
     * ContentResolver's OpenableColumns.SIZE is queried. Returns 0 when the size is unknown or the
     * query fails, which makes isFileChanged report a change and cacheFileSignature record
     * nothing.
     */
    private long getUriSize(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            long length = FileUtils2.getFileLength(uri.getPath());
            if (length > 0) {
                return length;
            }
        }
        ContentResolver cr = AppContext.context.getContentResolver();
        String[] projection = {OpenableColumns.SIZE};
        try (Cursor cursor = cr.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                return cursor.getLong(sizeIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Nullable
    private File segmentMaskFileFor(@NonNull File target) {
        String fileName = target.getName();
        int extIndex = fileName.lastIndexOf(".");
        // Example: "/res/p1.jpg" gives "/res/p1_mask.png". A name with no extension, or one
        // starting with a dot, keeps the whole name before "_mask.png".
        String name = extIndex > 0 ? fileName.substring(0, extIndex) : fileName;
        name = name + "_mask.png";
        return new File(target.getParentFile(), name);
    }

    /**
     * Runs off the UI thread. It processes slots in order so that later slots can reuse the
     * results of earlier ones, then rewrites .ofeffect files and posts finish to the UI thread.
     * The first exception ends the run with onError instead.
     */
    private void processImages(InputBean inputBean, List previewList, OnHandleListener listener,
            InputMultiImageComponent component) {
        List<String> needReplace = new ArrayList<>();
        List<String> replaceWith = new ArrayList<>();
        // One flag per slot, set only after that slot was processed in this run without an
        // exception. Only flagged slots serve as reuse sources, so a slot skipped as unchanged is
        // never copied from.
        List<Boolean> surely = new ArrayList<>(inputBean.multiPath.size());
        for (int i = 0; i < inputBean.multiPath.size(); i++) {
            surely.add(false);
        }
        for (int i = 0; i < inputBean.multiPath.size(); i++) {
            // Slots beyond the number of picked items are filled cyclically from the picks. With
            // no picks at all, every slot is left untouched.
            if (previewList.isEmpty()) {
                continue;
            }
            InputMultiBean multiBean = inputBean.getMultiPath().get(i);
            // Cyclic pick: with 5 slots and 2 picks, slots 0 to 4 use picks 0, 1, 0, 1, 0.
            Uri multiUri = ((UriResource) previewList.get(i % previewList.size())).getUri();
            File multiFile = new File(resolvePath(multiBean.path));
            if (isFileChanged(multiUri, multiFile)) {
                // The old target is deleted before anything is written, so a renamed or failed
                // slot does not leave a stale image at the old path.
                FileUtils.deleteFile(multiFile);
                String previewExt = getExtension(multiUri.getPath());
                // Falls back to the slot's own extension, which means no rename. If neither has an
                // extension, the slot ends with its file deleted and nothing written.
                if (previewExt == null) {
                    previewExt = getExtension(multiBean.path);
                }
                if (previewExt != null) {
                    String videoExt = getExtension(multiBean.path);
                    // Extension mismatch renames the slot. Example: "img/p1.jpg" with a .png pick
                    // becomes "img/p1.png". The bean is updated in place, and old and new paths go
                    // into parallel lists for the .ofeffect rewrite. String.replace changes every
                    // occurrence of the old extension in the path.
                    if (!previewExt.equals(videoExt)) {
                        needReplace.add(multiBean.path);
                        String resolvedVideoPath = multiBean.path.replace(videoExt, previewExt);
                        multiFile = new File(resolvePath(resolvedVideoPath));
                        multiBean.path = resolvedVideoPath;
                        replaceWith.add(resolvedVideoPath);
                    }
                    // Both stay 0 unless autoScaleFit is set, in which case the slot's declared
                    // width and height are passed to scaleImage.
                    int outW = 0;
                    int outH = 0;
                    if (multiBean.autoScaleFit) {
                        outW = multiBean.width;
                        outH = multiBean.height;
                    }
                    try {
                        String refPath = null;
                        File refSegMaskFile = null;
                        String refComicPath = null;
                        String refCartoonPath = null;
                        // Looks for the first earlier flagged slot with the same uri and the same
                        // width and height. Its image, comic, cartoon and mask paths become copy
                        // sources for this slot.
                        for (int ref = 0; ref < i; ref++) {
                            InputMultiBean refMultiBean = inputBean.getMultiPath().get(ref);
                            Uri refUri = ((UriResource) previewList.get(ref % previewList.size())).getUri();
                            if (surely.get(ref)
                                    && refUri.equals(multiUri)
                                    && refMultiBean.width == multiBean.width
                                    && refMultiBean.height == multiBean.height) {
                                refPath = resolvePath(inputBean.getMultiPath().get(ref).path);
                                refComicPath = resolvePath(inputBean.getMultiPath().get(ref).comic);
                                refCartoonPath = resolvePath(inputBean.getMultiPath().get(ref).cartoon);
                                refSegMaskFile = segmentMaskFileFor(new File(refPath));
                                break;
                            }
                        }
                        VeImageAutoScaleUtils.FILL_MODE fillMode =
                                VeImageAutoScaleUtils.toFillMode(multiBean.autoScaleType);
                        // Without a reference the pick is scaled straight from the uri. With one,
                        // a failed copy also falls back to scaling.
                        if (TextUtils.isEmpty(refPath)) {
                            // 不复用已处理结果，直接复制压缩图片到指定目录
                            VeImageAutoScaleUtils.scaleImage(multiUri, multiFile, outW, outH, fillMode);
                        } else {
                            boolean rc = copyFileByPath(refPath,
                                    multiFile.getAbsolutePath());
                            if (!rc) {
                                VeImageAutoScaleUtils.scaleImage(multiUri, multiFile, outW, outH, fillMode);
                            }
                        }
                        //需要人脸
                        if (multiBean.needFace) {
                            refreshLandmark(multiFile);
                        }
                        //compressImage成功才需要

                        Bitmap prepareSrcBmp = BitmapFactory.decodeFile(multiFile.getAbsolutePath());
                        if (prepareSrcBmp != null) {
                            //抠图
                            if (multiBean.needSegmentMask) {
                                Logger.info(TAG, "start segment mask");
                                boolean reSegMaskOk = false;
                                //复用的处理
                                if (refSegMaskFile != null && refSegMaskFile.exists()) {
                                    reSegMaskOk = copyFileIfChanged(refSegMaskFile,
                                            segmentMaskFileFor(multiFile));
                                    Logger.infoFormat(TAG, "re-use segment mask %s. %s", reSegMaskOk,
                                            refSegMaskFile.getAbsoluteFile());
                                }
                                if (!reSegMaskOk) {
                                    saveSegmentMask(prepareSrcBmp, multiFile);
                                    Logger.infoFormat(TAG, "generate segment mask %s.", multiFile.getAbsoluteFile());
                                }
                            }
                            //漫画
                            if (!TextUtils.isEmpty(multiBean.comic)) {
                                Logger.info(TAG, "start comic");
                                String comicPath = resolvePath(multiBean.comic);
                                boolean reComicOk = false;
                                //复用的处理
                                if (refComicPath != null) {
                                    reComicOk = copyFileByPath(refComicPath, comicPath);
                                    Logger.infoFormat(TAG, "re-use comic %s. %s", reComicOk, refComicPath);
                                }
                                if (!reComicOk) {
                                    saveComic(prepareSrcBmp, comicPath);
                                    Logger.infoFormat(TAG, "generate comic finish %s.", comicPath);
                                }
                            }
                            //卡通
                            if (!TextUtils.isEmpty(multiBean.cartoon)) {
                                Logger.info(TAG, "start cartoon");
                                String cartoonPath = resolvePath(multiBean.cartoon);
                                boolean reCartoonOk = false;
                                //复用的处理
                                if (refCartoonPath != null) {
                                    reCartoonOk = copyFileByPath(
                                            refCartoonPath,
                                            cartoonPath);
                                    Logger.infoFormat(TAG, "re-use cartoon %s. %s", reCartoonOk, cartoonPath);
                                }
                                if (!reCartoonOk) {
                                    saveCartoon(prepareSrcBmp, cartoonPath);
                                    Logger.infoFormat(TAG, "generate cartoon finish %s.", cartoonPath);
                                }
                            }
                            // Recycled only after all effects, since each save helper avoids
                            // recycling this bitmap.
                            if (!prepareSrcBmp.isRecycled()) {
                                prepareSrcBmp.recycle();
                            }
                        }
                        // The signature and flag are set only here, after the whole slot
                        // succeeded. This enables both skipping on a later run and reuse by later
                        // slots.
                        cacheFileSignature(multiUri, multiFile);
                        surely.set(i, true);
                    } catch (Exception e) {
                        //图片转换的过程中一些意外情况
                        VideoEditorServices.getInstance().getReport().logException(e);
                        // Any exception stops the whole run. Remaining slots stay untouched, and
                        // the .ofeffect rewrite and finish never run. onError is called on this
                        // background thread.
                        listener.onError(component,
                                new VideoEditException(appContext.getString(R.string.video_editor_format_image_fail)
                                        + "(1)", e));
                        return;
                    }
                }
            }
        }
        // Rewritten once after all slots, so every rename is applied to each .ofeffect file in a
        // single read and write.
        for (String ofefect : ofeffectPaths) {
            replaceImageNames(ofefect, needReplace, replaceWith);
        }
        TaskExecutor.runOnUiThread(() -> finish(component, listener));
    }

    /**
     * A null result is only logged. A non-zero code or a missing bitmap posts a toast with the
     * result's path and code to the main thread. A ".png" output path (case-insensitive) gets PNG,
     * anything else JPEG at quality 100.
     */
    private void saveCartoon(Bitmap prepareSrcBmp, String cartoonPath) {
        IVeVenus.CartoonResult result = VideoEditorServices.getInstance().getVenus().fetchCartoon(prepareSrcBmp);
        if (result == null) {
            Logger.warn(TAG, "replaceCartoonFile fetchCartoon = null");
            return;
        }
        if (result.code != 0 || result.bitmap == null) {
            //提示卡通化失败
            TaskExecutor.getMainHandler().post(() -> showCartoonError(result));
            Logger.warn(TAG, "replaceCartoonFile fetchCartoon = null");
            return;
        }
        FileUtils2.prepareFile(new File(cartoonPath));
        try (FileOutputStream fos = new FileOutputStream(cartoonPath)) {
            if (cartoonPath.toLowerCase().endsWith(".png")) {
                result.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                result.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (Exception e) {
            Logger.log(TAG, "replaceCartoonFile failed");
            VideoEditorServices.getInstance()
                    .getReport().logException(e);
        } finally {
            if (result.bitmap != prepareSrcBmp && !result.bitmap.isRecycled()) {
                result.bitmap.recycle();
            }
        }
    }

    /**
     * Same flow as saveCartoon but without a toast. A null comic is only logged, and the output
     * format follows the path suffix.
     */
    private void saveComic(Bitmap prepareSrcBmp, String comicPath) {
        Bitmap comicBitmap = VideoEditorServices.getInstance().getVenus().fetchComic(prepareSrcBmp);
        if (comicBitmap == null) {
            Logger.warn(TAG, "replaceComicFile fetchComic = null");
            return;
        }
        FileUtils2.prepareFile(new File(comicPath));
        try (FileOutputStream fos = new FileOutputStream(comicPath)) {
            if (comicPath.toLowerCase().endsWith(".png")) {
                comicBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                comicBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (Exception e) {
            Logger.log(TAG, "replaceComicFile failed");
            VideoEditorServices.getInstance().getReport().logException(e);
        } finally {
            if (comicBitmap != prepareSrcBmp && !comicBitmap.isRecycled()) {
                comicBitmap.recycle();
            }
        }
    }

    /**
     * For each old/new pair, first the relative path without its leading slash is replaced in
     * quotes, then the bare file name in quotes. Example: "/img/p1.jpg" to "/img/p1.png" replaces
     * "\"img/p1.jpg\"" and then "\"p1.jpg\"". Any failure is logged and reported, and the file is
     * left as it was.
     */
    private void replaceImageNames(String ofeffect, List<String> oldNameImages, List<String> newNames) {
        try {
            String str = FileUtils2.readFileToString(ofeffect);
            for (int i = 0; i < oldNameImages.size(); i++) {
                String or = oldNameImages.get(i);
                String orPath = newNames.get(i);
                if (or.startsWith("/")) {
                    or = trimPrefix(or, "/");
                }
                if (orPath.startsWith("/")) {
                    orPath = trimPrefix(orPath, "/");
                }
                String target = "\"" + or + "\"";
                String replaceTarget = "\"" + orPath + "\"";
                str = str.replace(target, replaceTarget);
                String oldFileName = getFileName(oldNameImages.get(i));
                String newFileName = getFileName(newNames.get(i));
                target = "\"" + oldFileName + "\"";
                replaceTarget = "\"" + newFileName + "\"";
                str = str.replace(target, replaceTarget);
            }
            FileUtils2.writeStringToFile(ofeffect, str);

        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "replaceImageName fail", e);
            VideoEditorServices.getInstance().getReport().logException(e);
        }
    }

    @Override
    void doHandle(@NonNull InputMultiImageComponent component, OnHandleListener listener) {
        InputBean inputBean = component.getInputBean();
        List previewList = component.getPreviewList();
        //没有配置资源，直接略过
        if (previewList == null) {
            proceed(component, listener);
            return;
        }
        //后台执行processImages
        TaskExecutor.execute(() -> processImages(inputBean, previewList, listener, component));
    }

    /**
     * Returns the part after the last slash. A slash only at index 0 returns the whole string, so
     * "/a.jpg" stays "/a.jpg".
     */
    public String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        if (start > 0) {
            return pathandname.substring(start + 1);
        } else {
            return pathandname;
        }
    }

    /**
     * Removes only one leading occurrence of the prefix.
     */
    public String trimPrefix(String str, String prefix) {
        if (str.startsWith(prefix)) {
            return str.substring(prefix.length());
        }
        return str;
    }

    /**
     * Turns a template-relative path into an absolute path under resDir.
     */
    private String resolvePath(String path) {
        return VideoEditOptions.getResAbsolutePath(resDir, path);
    }

    private void finish(InputMultiImageComponent component, OnHandleListener listener) {
        proceed(component, listener);
    }

    /**
     * Toast text is the result path followed by the code in parentheses, e.g. "x(3)".
     */
    private static void showCartoonError(IVeVenus.CartoonResult result) {
        VideoEditorServices.getInstance().getToast().text(result.path + "(" + result.code + ")");
    }
}
