/*
 * Downloads a material's background image, lays user-supplied photos and text onto it, and saves
 * the result as a PNG. run picks a temp path and starts the download. The FileLoadListener
 * callbacks on this object then lead to composeAndSave or to a failure. Every outcome is posted to
 * the Callback on the main thread, so setCallback must be called before run for a result to be
 * delivered.
 */
package com.ixvera.ailove.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.LogUtil;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.biz.tool.view.ClipFaceTextSticker;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.UrlStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CustomMaterialGenerateRunnable implements Runnable, FileUtils.FileLoadListener {
    private static final byte[] EMPTY_BYTES = new byte[0];
    private String url;
    private List<MaterialFormItem> formItems;
    /**
     * Keyed by form item id; for "img" items the value is an image file path, and for "input"
     * items it is the text to draw.
     */
    private HashMap<String, String> imagePaths;
    private Callback callback;

    /**
     * Set in run and read by composeAndSave, so composition decodes the same path the download was
     * told to write.
     */
    private String localFilePath;

    public CustomMaterialGenerateRunnable(MaterialItem materialItem, HashMap<String, String> imagePaths) {
        // Takes the background URL and the form list from the material item.
        this(materialItem.bi_background, materialItem.bi_form, imagePaths);
    }

    public CustomMaterialGenerateRunnable(String url, List<MaterialFormItem> formItems, HashMap<String, String> imagePaths) {
        this.url = url;
        this.formItems = formItems;
        this.imagePaths = imagePaths;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        File sdTempDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);

        if (sdTempDir == null) {
            notifyFailure("下载素材文件失败！");
            return;
        }

        final String fileExtra = UrlStringUtils.getFileName(url);
        // A URL without a file name fails before any download starts; otherwise the same URL
        // always maps to the same temp path.
        if (TextUtils.isEmpty(fileExtra)) {
            notifyFailure("下载素材文件失败！");
            return;
        }

        localFilePath = sdTempDir.getAbsolutePath() + File.separator + fileExtra + ".png";

        // Completion comes back through loadComplete or loadFailed on this object.
        FileUtils.createDownloadTaskWithListener(EMPTY_BYTES, url, localFilePath, this)
                .start();
    }

    private void notifyFailure(final String errorMessage) {
        if (callback != null) {
            // The result runs on the main thread, so UI code can use it directly; with no callback
            // set, the result is dropped.
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(errorMessage);
                }
            });
        }
    }

    private void notifySuccess(final String filePath) {
        if (callback != null) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(filePath);
                }
            });
        }
    }

    private void composeAndSave(String originFileFath) {

        Bitmap bb = BitmapFactory.decodeFile(localFilePath);

        // An undecodable download ends with a failure and nothing is drawn.
        if (bb == null) {
            notifyFailure("加载图片文件失败！");
            return;
        }

        // The output matches the background's size, so form positions are background pixel
        // coordinates.
        Bitmap fsb = Bitmap.createBitmap(bb.getWidth(), bb.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fsb);
        Paint paint = new Paint();
        // Only the first img item whose file decodes and whose position parses is drawn, stretched
        // to fill its rect; the break skips any later img items.
        for (MaterialFormItem item : formItems) {
            if ("img".equals(item.type)) {
                String filePath = imagePaths.get(item.id);
                Bitmap bmpSrc = BitmapFactory.decodeFile(filePath);
                if (bmpSrc == null) {
                    continue;
                }

                Rect r = CommonUtils.parseRect(item.position);

                if(r != null) {
                    canvas.drawBitmap(bmpSrc, new Rect(0, 0, bmpSrc.getWidth(), bmpSrc.getHeight()), r,
                            paint);
                    break;
                }
            }
        }
        // The background is drawn over the photo, so the photo shows only where the background is
        // transparent.
        canvas.drawBitmap(bb, 0, 0, paint);

        Matrix canvasMatrix = new Matrix();
        for (MaterialFormItem item : formItems) {
            if ("input".equals(item.type)) {
                String text = imagePaths.get(item.id);
                if (!TextUtils.isEmpty(text)) {
                    Rect rect = CommonUtils.parseRect(item.position);
                    int cx = rect.centerX();
                    int cy = rect.centerY();
                    int width = rect.width();
                    int height = rect.height();
                    // Parsed as a long because an 8-digit hex such as ffff3333 is beyond
                    // Integer.parseInt; the cast keeps the low 32 bits. Example: "ff3333" gives
                    // 0x00ff3333, whose alpha is not full, so the OR makes it opaque 0xffff3333.
                    long rColor = Long.parseLong(item.color, 16);
                    int color = (int) rColor;
                    if ((color & 0xff000000) != 0xff000000) {
                        color = color | 0xff000000;
                    }

                    rColor = Long.parseLong(item.bgcolor, 16);
                    int backgroundColor = (int)rColor;
                    if((backgroundColor | 0x111111) != 0x111111) {
                        backgroundColor = backgroundColor | backgroundColor;
                    }
                    // The sticker is centered on the field's rect, sized to it and rotated by its
                    // tilt; the identity matrix leaves canvas coordinates unchanged.
                    ClipFaceTextSticker textSticker = new ClipFaceTextSticker(AppContextUtils.getApplication(), text, cx, cy, width,
                            height, backgroundColor);
                    textSticker.setRotation(item.tilt);
                    textSticker.setTextColor(color);
                    textSticker.setFitPadding(true);
                    textSticker.setText(text);
                    textSticker.draw(canvas, canvasMatrix);
                }
            }
        }

        File targetSaveDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);

        if(targetSaveDir == null) {
            notifyFailure("保存合成文件失败！");
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

        // Names are timestamps to the second, so two saves within the same second get the same
        // file name.
        String fileName = sdf.format(new Date()) + ".png";
        String targetSaveFile = targetSaveDir.getAbsolutePath() + File.separator + fileName;

        LogUtil.log(targetSaveFile);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetSaveFile);
            // PNG is lossless, so the quality value has no effect.
            fsb.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // Success is reported only after the write, flush and close all succeed.
            notifySuccess(targetSaveFile);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure("保存合成文件失败！" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadStart(String filePath) {

    }

    @Override
    public void loadProgress(int percent) {

    }

    @Override
    public void loadComplete(String filePath) {
        // Composition runs on whichever thread the download reports completion on.
        composeAndSave(filePath);
    }

    @Override
    public void loadFailed(String message) {
        notifyFailure("下载素材文件失败！" + message);
    }

    public interface Callback {
        void onFailed(String erro);

        void onSuccess(String filePath);
    }
}
