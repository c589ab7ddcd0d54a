/*
 * Copies the user's selected image into the template's resource folder as one step of the
 * input-handling chain, then passes control to the next step. doHandle resolves the destination
 * and hands the work to a background task. processImage optionally checks for a face, decodes the
 * image, resizes it to the input's size, optionally cuts it with a mask, and writes PNG or JPEG.
 * It then writes any derived files the InputBean asks for: segment or cat/dog masks and hair, sky,
 * clothes, comic or cartoon results. Success continues the chain on the UI thread. Errors go to
 * the listener from the worker thread.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.IVeVenus;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.utils.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import logging.Logger;

/**
 * Bound to InputImageComponent through InputHandleStep. Each call to doHandle must end in exactly
 * one proceed, onError or pickImage, or the chain stalls.
 */
public class InputImageHandler extends InputHandleStep<InputImageComponent> {
    private Context appContext;
    private String resDir;
    /**
     * When true, processImage ignores input.mask entirely, including the check that the mask file
     * exists.
     */
    private boolean skipMask = false;

    public InputImageHandler(Context appContext, String resFolder) {
        this.appContext = appContext.getApplicationContext();
        this.resDir = resFolder;
    }

    /**
     * Builds the landmark path beside the image, in the same directory, from
     * UrlStringUtils.toFileName of the full path plus ".landmark". Returns null when the image
     * file is null or does not yet exist.
     */
    private File landmarkFile(File imageFile) {
        if (imageFile != null && imageFile.exists()) {
            String landmarkPath = imageFile.getParentFile().getAbsolutePath() + File.separator + UrlStringUtils.toFileName(imageFile.getAbsolutePath()) + ".landmark";
            return new File(landmarkPath);
        }
        return null;
    }

    /**
     * Runs on a TaskExecutor worker thread. The order is face check, decode, resize, mask, encode,
     * then derived files, and the derived steps receive the final resized and masked bitmap.
     */
    private void processImage(InputBean input, String filePath, Uri uri, InputImageComponent component, OnHandleListener listener) {
        if (input.needFace) {
            File landmarkFile = landmarkFile(new File(filePath));
            String landmarkPath = landmarkFile == null ? null : landmarkFile.getAbsolutePath();
            // Detection reads the source URI's path, not the copy. landmarkFile is given the
            // destination path, so on a first run, when no copy exists yet, the landmark path
            // passed in is null.
            boolean detected = VideoEditorServices.getInstance().getVenus().detectFaceAndSaveLandmarkV2(uri.getPath(), landmarkPath);
            if (!detected) {
                // If forwardFlag is set, the user is asked to pick another image instead of
                // getting an error. Either way nothing is copied and the chain does not proceed.
                if (forwardFlag) {
                    component.pickImage();
                } else {
                    VideoEditException error = new VideoEditException(appContext.getString(R.string.video_editor_video_face_image_invalid), "face not detect");
                    listener.onError(component, error);
                    Logger.warnFormat("InputImageHandler", "handleBySelf failed", error);
                }
                return;
            }
        }

        // The destination is created before decoding. A decode or mask failure after this point
        // returns early with the destination already opened for writing.
        File outPutFile = new File(filePath);
        FileUtils2.prepareFile(outPutFile);
        FileUtils2.prepareDir(outPutFile.getParentFile());

        // Both streams are closed by try-with-resources on every path, including the early returns
        // below.
        try (FileOutputStream fos = new FileOutputStream(outPutFile); InputStream inputStream = appContext.getContentResolver().openInputStream(uri)) {
            if (inputStream != null) {
                //加载图片
                Bitmap useImage = BitmapFactory.decodeStream(inputStream);
                // decodeStream returns null for content it cannot read as an image. That case gets
                // its own message, unlike exceptions, which fall to the catch below.
                if (useImage == null) {
                    VideoEditException error = new VideoEditException(appContext.getString(R.string.video_editor_image_error_please_retry), "Failed to decode bitmap!" + uri.toString());
                    listener.onError(component, error);
                    Logger.infoFormat("InputImageHandler", "handleBySelf:%s", error.getMessage());
                    VideoEditorServices.getInstance().getReport().logException(error);
                    return;
                }
                //适应尺寸
                if (useImage.getWidth() != input.width || useImage.getHeight() != input.height) {
                    // Stretches to exactly input.width × input.height without keeping the aspect
                    // ratio, so 1080×1920 becomes 720×720 for a square input. With filter=false,
                    // no bilinear filtering is applied.
                    Bitmap tempBitmap = Bitmap.createScaledBitmap(useImage, input.width, input.height, false);
                    // Recycles the original only when scaling produced a new object, so the bitmap
                    // still in use is never freed.
                    if (useImage != tempBitmap && !useImage.isRecycled()) {
                        useImage.recycle();
                    }
                    useImage = tempBitmap;
                }
                //合并蒙板
                if (!skipMask) {
                    if (input.mask != null && input.mask.length() > 0) {
                        // The path is plain string concatenation, so the separator between the
                        // folder and the mask name must come from resDir or from input.mask.
                        File maskFile = new File(resDir + input.mask);
                        if (maskFile.exists() && maskFile.canRead()) {
                            try (FileInputStream in = new FileInputStream(maskFile)) {
                                Bitmap maskImage = BitmapFactory.decodeStream(in);
                                // The result is a new bitmap. Both inputs are recycled afterwards
                                // unless one of them is the same object as the result.
                                Bitmap mixImage = blendMask(useImage, maskImage);
                                if (maskImage != mixImage && !maskImage.isRecycled()) {
                                    maskImage.recycle();
                                }
                                if (useImage != mixImage && !useImage.isRecycled()) {
                                    useImage.recycle();
                                }

                                useImage = mixImage;
                            }
                        } else {
                            VideoEditException error = new VideoEditException(appContext.getString(R.string.video_editor_mask_image_invalid), "Mask Image is invalid!" + maskFile.getAbsolutePath());
                            listener.onError(component, error);
                            Logger.warnFormat("InputImageHandler", "handleBySelf2", error);
                            VideoEditorServices.getInstance().getReport().logException(error);
                            return;
                        }
                    }
                }

                //输出文件
                if (input.pathExtension().equalsIgnoreCase(".png")) {
                    // The extension of input.path decides the format. JPEG cannot store alpha, so
                    // transparency from the mask survives only in a PNG. PNG ignores the quality
                    // value of 100.
                    useImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } else {
                    useImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                // The mask and replacement steps below log their own failures and do not call
                // onError, so the chain still proceeds when they fail.
                if (input.needSegmentMask) {
                    saveSegmentMask(useImage, outPutFile);
                }
                if (input.needCatDogMask) {
                    saveCatDogMask(useImage, outPutFile);
                }

                // Each non-empty field names a resource path, resolved against resDir, where that
                // derived image is written.
                if (!TextUtils.isEmpty(input.hair)) {  //换发
                    replaceHairFile(useImage, resolveResPath(input.hair));
                }
                if (!TextUtils.isEmpty(input.sky)) {  //换天
                    replaceSkyFile(useImage, resolveResPath(input.sky));
                }
                if (!TextUtils.isEmpty(input.clothes)) { //换衣服
                    replaceClothesFile(useImage, resolveResPath(input.clothes));
                }
                if (!TextUtils.isEmpty(input.comic)) { // 漫画
                    replaceComicFile(useImage, resolveResPath(input.comic));
                }
                if (!TextUtils.isEmpty(input.cartoon)) { // 卡通
                    replaceCartoonFile(useImage, resolveResPath(input.cartoon));
                }

                // Posted to the UI thread. The bitmap is recycled on this thread right after the
                // post, so the next step must not expect it.
                finishOnMainThread(component, listener);

                // Only the copy is released here. The derived files are already on disk.
                if (!useImage.isRecycled()) { //垃圾回收
                    useImage.recycle();
                }
            } else {
                // openInputStream can return null for a URI. That is reported as a failure to
                // copy.
                VideoEditException error = new VideoEditException(appContext.getString(R.string.video_editor_copy_image_failed), "Copy Image failed from " + uri + ", InputStream is null");
                listener.onError(component, error);
                Logger.warnFormat("InputImageHandler", "handleBySelf_3", error);
                VideoEditorServices.getInstance().getReport().logException(error);
            }
        } catch (Exception e) {
            // Any exception in decoding, masking or writing ends up here, reported with a generic
            // copy-failure message.
            Logger.warn("InputImageHandler", "handleBySelf Failed");
            VideoEditorServices.getInstance().getReport().logException(e);
            listener.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_copy_image_fail), e));
        }

    }

    /**
     * Draws the photo onto a new ARGB_8888 bitmap of the photo's size, then draws the mask at the
     * origin, unscaled, in DST_OUT mode. Result alpha = photo alpha × (1 − mask alpha). A fully
     * opaque mask pixel makes the photo transparent there, and a fully transparent one leaves it
     * unchanged. Returns null when either input is null.
     */
    private Bitmap blendMask(Bitmap bitmap, Bitmap mask) {
        if (bitmap != null && mask != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap mixBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mixBitmap);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask, 0, 0, paint);
            return mixBitmap;
        } else {
            return null;
        }
    }

    /**
     * Unlike the other replace methods, this one gets a result object. The bitmap is written only
     * when code is 0 and bitmap is non-null. Otherwise a toast showing the result's path and code
     * is posted to the main thread. The file is encoded as PNG or JPEG according to filePath's
     * extension.
     */
    private void replaceCartoonFile(Bitmap bitmap, String filePath) {
        IVeVenus.CartoonResult result = VideoEditorServices.getInstance().getVenus().fetchCartoon(bitmap);
        if (result != null) {
            Bitmap bm = result.bitmap;
            if (result.code == 0 && bm != null) {
                FileUtils2.prepareFile(new File(filePath));

                try (FileOutputStream fos2 = new FileOutputStream(filePath)) {
                    if (filePath.toLowerCase().endsWith(".png")) {
                        bm.compress(Bitmap.CompressFormat.PNG, 100, fos2);
                    } else {
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
                    }
                } catch (Exception e) {
                    Logger.log("InputImageHandler", "replaceCartoonFile failed");
                    VideoEditorServices.getInstance().getReport().logException(e);
                } finally {
                    // The returned bitmap is recycled only when it is a different object from the
                    // caller's image, which the caller still uses afterwards.
                    if (bm != bitmap && !bm.isRecycled()) {
                        bm.recycle();
                    }
                }
            } else {
                TaskExecutor.getMainHandler().post(() -> {
                    reportCartoonError(result);
                });
                Logger.warn("InputImageHandler", "replaceCartoonFile fetchCartoon = null");
            }
        } else {
            Logger.warn("InputImageHandler", "replaceCartoonFile fetchCartoon = null");
        }
    }

    /**
     * Writes the cat/dog mask next to the output as <name>_mask.png, for example photo.jpg →
     * photo_mask.png. A null mask means nothing is written. Write errors are only printed.
     */
    private void saveCatDogMask(Bitmap bitmap, File bitmapFile) {
        Bitmap mask = VideoEditorServices.getInstance().getVenus().fetchCatDogMask(bitmap, false);
        if (mask == null) {
            return;
        }
        //产生掩码
        String fileName = bitmapFile.getName();
        int index = fileName.lastIndexOf(".");
        // index > 0 keeps a leading-dot name such as ".img" whole, so it becomes ".img_mask.png".
        if (index > 0) {
            fileName = fileName.substring(0, index);
        }
        fileName = fileName + "_mask.png";
        File maskFile = new File(bitmapFile.getParentFile(), fileName);
        try (FileOutputStream fos = new FileOutputStream(maskFile)) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            //ignore
            e.printStackTrace();
        } finally {
            if (mask != bitmap && !mask.isRecycled()) {
                mask.recycle();
            }
        }
    }

    /**
     * Writes the clothes result always as PNG, whatever filePath's extension. A null result is
     * only logged.
     */
    private void replaceClothesFile(Bitmap bitmap, String filePath) {

        Bitmap bm = VideoEditorServices.getInstance().getVenus().fetchClothes(bitmap);
        if (bm != null) {

            FileUtils2.prepareFile(new File(filePath));

            try (FileOutputStream fos2 = new FileOutputStream(filePath)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos2);
            } catch (Exception e) {
                Logger.log("InputImageHandler", "replaceClothesFile failed");
                VideoEditorServices.getInstance().getReport().logException(e);
            } finally {
                if (bm != bitmap && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
        } else {
            Logger.warn("InputImageHandler", "replaceClothesFile fetchClothes = null");
        }
    }

    /**
     * Writes the comic result as PNG or JPEG according to filePath's extension. A null result or a
     * write failure is only logged.
     */
    private void replaceComicFile(Bitmap bitmap, String filePath) {
        Bitmap bm = VideoEditorServices.getInstance().getVenus().fetchComic(bitmap);
        if (bm != null) {

            FileUtils2.prepareFile(new File(filePath));

            try (FileOutputStream fos2 = new FileOutputStream(filePath)) {
                if (filePath.toLowerCase().endsWith(".png")) {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos2);
                } else {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
                }
            } catch (Exception e) {
                Logger.log("InputImageHandler", "replaceComicFile failed");
                VideoEditorServices.getInstance().getReport().logException(e);
            } finally {
                if (bm != bitmap && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
        } else {
            Logger.warn("InputImageHandler", "replaceComicFile fetchComic = null");
        }
    }

    /**
     * Writes the hair result always as PNG. It recycles the result unless it is the caller's
     * bitmap.
     */
    private void replaceHairFile(Bitmap bitmap, String filePath) {
        Bitmap bm = VideoEditorServices.getInstance().getVenus().fetchHair(bitmap);
        if (bm != null) {

            FileUtils2.prepareFile(new File(filePath));

            try (FileOutputStream fos2 = new FileOutputStream(filePath)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos2);
            } catch (Exception e) {
                Logger.log("InputImageHandler", "replaceHairFile failed");
                VideoEditorServices.getInstance().getReport().logException(e);
            } finally {
                if (bm != bitmap && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
        } else {
            Logger.warn("InputImageHandler", "replaceHairFile fetchHair = null");
        }
    }

    /**
     * Same naming and error handling as saveCatDogMask, for example photo.png → photo_mask.png,
     * but using the segment mask.
     */
    private void saveSegmentMask(Bitmap bitmap, File bitmapFile) {
        Bitmap mask = VideoEditorServices.getInstance().getVenus().fetchSegmentMask(bitmap, false);
        if (mask == null) {
            return;
        }
        //产生掩码
        String fileName = bitmapFile.getName();
        int index = fileName.lastIndexOf(".");
        if (index > 0) {
            fileName = fileName.substring(0, index);
        }
        fileName = fileName + "_mask.png";
        File maskFile = new File(bitmapFile.getParentFile(), fileName);
        try (FileOutputStream fos = new FileOutputStream(maskFile)) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            //ignore
            e.printStackTrace();
        } finally {
            if (mask != bitmap && !mask.isRecycled()) {
                mask.recycle();
            }
        }
    }

    /**
     * Writes the sky result always as PNG. A null result is only logged.
     */
    private void replaceSkyFile(Bitmap bitmap, String filePath) {
        Bitmap bm = VideoEditorServices.getInstance().getVenus().fetchSky(bitmap);
        if (bm != null) {

            FileUtils2.prepareFile(new File(filePath));

            try (FileOutputStream fos2 = new FileOutputStream(filePath)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos2);
            } catch (Exception e) {
                Logger.log("InputImageHandler", "replaceSkyFile failed");
                VideoEditorServices.getInstance().getReport().logException(e);
            } finally {
                if (bm != bitmap && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
        } else {
            Logger.warn("InputImageHandler", "replaceSkyFile fetchSky = null");
        }
    }




    /**
     * Runs on the caller's thread. When there is no selection or no destination, it proceeds at
     * once. Otherwise the image work is moved off this thread.
     */
    @Override
    void doHandle(@NonNull InputImageComponent component, OnHandleListener listener) {
        InputBean input = component.getInputBean();
        Uri uri = component.getSelectedUri();

        //没选择图片，PASS
        if (uri == null || uri.getPath() == null) {
            // No image was chosen, so this input is skipped and the chain continues.
            proceed(component, listener);
            return;
        }


        // input.path is resolved against resDir. A null result means there is nowhere to write, so
        // the step is skipped.
        String filePath = resolveResPath(input.path);
        if (filePath == null) {
            proceed(component, listener);
            return;
        }

        Logger.warn("InputImageHandler", "filePath=" + filePath);

        //处理
        TaskExecutor.execute(() -> {
            // Heavy decoding and encoding run on a background thread. processImage itself routes
            // success back to the UI thread.
            processImage(input, filePath, uri, component, listener);
        });

    }


    /**
     * Keeps proceed on the UI thread, whatever thread the image was processed on.
     */
    private void finishOnMainThread(@NonNull InputImageComponent component, OnHandleListener listener) {
        TaskExecutor.runOnUiThread(() -> {
            finish(component, listener);
        });
    }

    /**
     * Used for the output path and for each derived file path, all relative to the same resource
     * folder.
     */
    private String resolveResPath(String rs) {
        return VideoEditOptions.getResAbsolutePath(resDir, rs);
    }


    private void finish(InputImageComponent component, OnHandleListener listener) {
        proceed(component, listener);
    }

    /**
     * Runs on the main thread through the post in replaceCartoonFile.
     */
    private static void reportCartoonError(IVeVenus.CartoonResult result) {
        VideoEditorServices.getInstance().getToast().text(result.path + "(" + result.code + ")");
    }

    /**
     * 是否跳过蒙板合成步骤
     */
    public void setSkipMask(boolean skipMask) {
        this.skipMask = skipMask;
    }
}
