/*
 * Lets the user place one sticker over a decoded source image and merge the two into a PNG.
 * initLayout decodes the image path from the launch intent. A one-shot layout listener then sets a
 * fit scale and zoom reference on the overlay view. Sticker selection events arrive over EventBus;
 * each one clears the overlay and adds a single sticker sized against the scaled image. Tapping
 * the right title text draws the source bitmap and the overlay onto a new bitmap on a worker
 * thread, saves it as a timestamped cache PNG, copies it to the album and opens the result screen,
 * while the merging flag blocks repeat taps.
 */
package com.ixvera.ailove.biz.miximage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.miximage.widget.MixImageHorizontalListLayout;
import com.ixvera.ailove.biz.miximage.widget.MixImageView;
import com.ixvera.ailove.biz.view.TransparentBgScaleImageView;
import com.ixvera.ailove.entity.MixImageItem;
import com.ixvera.ailove.utils.BitmapUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.BackPressedEvent;
import events.CloseActivityEvent;
import events.StickerSelectEvent;

public class MixImageEditActivity extends BaseActivity implements View.OnClickListener {
    private TransparentBgScaleImageView scaleImageView;
    private MixImageView mixImageView;
    private FrameLayout editLayout;
    private ViewGroup rootLayout;
    private MixImageHorizontalListLayout horizontalList;
    private String srcPicPath;
    private Bitmap srcBitmap;
    private Bitmap resultBitmap;
    private String resultPath;
    /**
     * Set by onRightTextClick and cleared in the worker task's finally block, so a second tap is
     * ignored until the merge attempt ends.
     */
    private boolean merging = false;
    private boolean canEdit = true;

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void initData() {
        setTitle(R.string.detail);
        showRightText("完成");
    }

    /**
     * Runs on the merge worker thread once the PNG is saved; it opens the result screen with
     * resultPath, then reports which sticker was used.
     */
    private void finishMerge(){
        MixImageResultActivity.start(this, resultPath);
        reportMixSuccess();
    }

    /**
     * The path travels in the "ext_src_pic_path" extra, which initLayout reads back.
     */
    public static void start(Context context, String srcPicPath) {
        Intent intent = new Intent(context, MixImageEditActivity.class);
        intent.putExtra("ext_src_pic_path", srcPicPath);
        context.startActivity(intent);
    }

    /**
     * Reports the item's url when its type is 0, otherwise its resource id as text; nothing is
     * reported while the list or its current item is null.
     */
    private void reportMixSuccess(){
        if(horizontalList != null && horizontalList.getCurrItem() != null){
            MixImageItem item = horizontalList.getCurrItem();
            if(item.type == 0){
                EventReporter.reportEventWithContentDefault("StickerMixSuccess", item.url);
            }else {
                EventReporter.reportEventWithContentDefault("StickerMixSuccess", String.valueOf(item.resId));
            }
        }
    }

    @Override
    public void initListeners() {
        EventBus.getDefault().register(this);
        // The listener can fire before the bitmap is decoded or the view is measured; it removes
        // itself only once both hold, so the scale is set exactly once.
        scaleImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (srcBitmap == null || scaleImageView.getWidth() == 0 || scaleImageView.getHeight() == 0) {
                    return;
                }
                scaleImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float currScale;
                // Example: a 1000x500 bitmap in a 1080x1500 view gives scaleByWidth 1.08 and
                // scaleByHeight 3.0; since width >= height, 1.08 is used with zoom reference true.
                float scaleByWidth = scaleImageView.getWidth() * 1.0f / srcBitmap.getWidth();
                float scaleByHeight = scaleImageView.getHeight() * 1.0f / srcBitmap.getHeight();
                if (srcBitmap.getWidth() >= srcBitmap.getHeight()) {
                    mixImageView.setZoomRefer(true);
                    currScale = scaleByWidth;
                } else {
                    // Portrait images take the smaller scale; e.g. 600x1200 in 1080x1500 gives 1.8
                    // and 1.25, so 1.25 is used and zoom reference becomes false because height
                    // limits.
                    currScale = Math.min(scaleByWidth, scaleByHeight);
                    if (scaleByWidth <= scaleByHeight) {
                        mixImageView.setZoomRefer(true);
                    } else {
                        mixImageView.setZoomRefer(false);
                    }
                }
                mixImageView.setScale(currScale);
            }
        });
    }

    @Override
    public boolean initLayout() {
        // Returns false after a parameter-error toast when the path extra is empty; otherwise the
        // decoded bitmap becomes the base for scaling, sticker placement and merging.
        setContentView(R.layout.mix_image_edit_activity);
        scaleImageView = findViewById(R.id.doutu_iv);
        mixImageView = findViewById(R.id.mix_image_view);
        editLayout = findViewById(R.id.image_edit_layout);
        rootLayout = findViewById(R.id.root_ll);
        horizontalList = findViewById(R.id.mix_image_hor_list_layout);
        mixImageView.setZOrderOnTop(true);
        scaleImageView.setEnableScale(false);
        horizontalList.setActivity(this);
        srcPicPath = getIntent().getStringExtra("ext_src_pic_path");
        if (!TextUtils.isEmpty(srcPicPath)) {
            srcBitmap = BitmapUtils.decodeBitmap(srcPicPath);
            scaleImageView.setImageBitmap(srcBitmap);
        } else {
            ToastHelper.showError(R.string.param_error);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only reacts when canEdit is false, by showing a tip.
        if (!canEdit) {
            ToastHelper.showError(R.string.repeat_clip_face_tip);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void drawStickerRes(@DrawableRes int resId, int stickerWidth, int stickerHeight) {
        drawSticker(null, resId, stickerWidth, stickerHeight);
    }

    private void drawStickerPath(String stickerPath, int stickerWidth, int stickerHeight) {
        drawSticker(stickerPath, 0, stickerWidth, stickerHeight);
    }

    /**
     * Centres the sticker in the edit layout and passes an offset equal to half the gap beside the
     * scaled image; e.g. layout 1080x1500 with the image scaled to 1080x540 and zoom reference
     * true gives offset (1500-540)/2 = 480. A non-empty path wins over the resource id.
     */
    private void drawSticker(String stickerPath, @DrawableRes int stickerResId, int stickerWidth, int stickerHeight) {
        int centerX = editLayout.getWidth() / 2;
        int centerY = editLayout.getHeight() / 2;
        int scaleBitmapWidth = (int)(srcBitmap.getWidth() * mixImageView.getScale());
        int scaleBitmapHeight = (int)(srcBitmap.getHeight() * mixImageView.getScale());
        boolean isResilient = mixImageView.getZoomRefer();
        int offset;
        if (isResilient){
            int biteHeight = editLayout.getHeight() - scaleBitmapHeight;
            offset = biteHeight / 2;
        }else{
            int biteWidth = editLayout.getWidth() - scaleBitmapWidth;
            offset = biteWidth / 2;
        }
        // Clearing first leaves only the newest sticker on the overlay; if the size check below
        // fails, the overlay stays empty.
        mixImageView.clearDrawables();
        //保证贴纸不超出图片
        int[] computeStickerSize = computeStickerSize(stickerWidth, stickerHeight, scaleBitmapWidth, scaleBitmapHeight);
        if(computeStickerSize.length < 2 || computeStickerSize[0] <= 0 || computeStickerSize[1] <= 0){
            return;
        }
        int width = computeStickerSize[0];
        int height = computeStickerSize[1];
        if (!TextUtils.isEmpty(stickerPath)) {
            mixImageView.addFileDrawable(stickerPath, centerX, centerY, width, height, 0, offset, isResilient);
        } else if (stickerResId != 0) {
            mixImageView.addResDrawable(stickerResId, centerX, centerY, width, height, 0, offset, isResilient);
        }
    }

    /**
     * All-zero input yields the default sticker size. When the wider side exceeds its limit by
     * more than 100, that side becomes limit-100 and the other keeps the aspect ratio; e.g.
     * 1200x600 against 1080x540 gives 980x490. Otherwise the selected size is returned unchanged,
     * and a limit under 100 yields a negative size that drawSticker rejects.
     */
    private int[] computeStickerSize(int selectedWidth, int selectedHeight, int maxWidth, int maxHeight) {
        int[] result = new int[2];
        int width = 0;
        int height = 0;

        int stickerWidth = MixImageItem.DEFAULT_STICKER_WIDTH;
        int stickerHeight = MixImageItem.DEFAULT_STICKER_HEIGHT;

        if (selectedWidth == 0 && selectedHeight == 0 && maxWidth == 0 && maxHeight == 0) {
            width = stickerWidth;
            height = stickerHeight;
        } else if (selectedWidth >= selectedHeight && selectedWidth - maxWidth > 100) {
            width = maxWidth - 100;
            height = (int) ((double) width * ((double) selectedHeight / (double) selectedWidth));
        } else if (selectedHeight >= selectedWidth && selectedHeight - maxHeight > 100) {
            height = maxHeight - 100;
            width = (int) ((double) height * ((double) selectedWidth / (double) selectedHeight));
        } else {
            width = selectedWidth;
            height = selectedHeight;
        }

        result[0] = width;
        result[1] = height;
        return result;
    }

    /**
     * Returns null when the cache directory is missing; the file name is the current time in
     * milliseconds plus ".png".
     */
    private String createCacheFilePath(CommonUtils.CacheFileType type) {
        File saveDir = CommonUtils.getCacheFile(type);

        if(saveDir == null || !saveDir.exists()){
            return null;
        }
        StringBuilder path = new StringBuilder();
        path.append(saveDir.getAbsolutePath());
        path.append(File.separatorChar);
        path.append(System.currentTimeMillis());
        path.append(".png");
        return path.toString();
    }

    @Subscribe
    public void onEventMainThread(BackPressedEvent event) {
        scaleImageView.setImageBitmap(srcBitmap);
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        mixImageView.deselectAll();
        mixImageView.setEditable(true);
    }

    @Subscribe
    public void onEventMainThread(CloseActivityEvent event){
        finish();
    }

    @Override
    public void onRightTextClick() {
        if (merging) {
            return;
        }
        merging = true;
        // Editing is locked before the worker starts so the overlay does not change while it is
        // drawn into the merged bitmap.
        mixImageView.setEditable(false);
        showLoadingMessage("正在合成");
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The merged bitmap uses the source's pixel size, not the on-screen size;
                    // overlay drawables are drawn onto it using the scale view's inverse matrix.
                    Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawBitmap(srcBitmap, 0, 0, new Paint());
                    mixImageView.drawImages(canvas, scaleImageView.getInvertMatrix());

                    resultPath = createCacheFilePath(CommonUtils.CacheFileType.MixImage);
                    // The album copy and result screen happen only when a cache path exists and
                    // the PNG was written. Otherwise, or on any throwable, the loading view goes,
                    // editing comes back and the failure is shown.
                    if (resultPath != null && BitmapUtils.saveBitmap(bmp, resultPath, 100, Bitmap.CompressFormat.PNG)) {
                        FileUtils.saveToAlbum(MixImageEditActivity.this, new File(resultPath));
                        finishMerge();
                        return;
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, failure and throwable alike; on the success path it runs
                    // before the early return, so the next tap can merge again.
                    merging = false;
                }
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        mixImageView.setEditable(true);
                        ToastHelper.showError("合成失败！");
                    }
                });
            }
        });
    }

    @Subscribe
    public void onEventMainThread(StickerSelectEvent event){
        if(event != null){
            if(!TextUtils.isEmpty(event.text)) {
                drawStickerPath(event.text, event.width, event.height);
            }else if(event.resId != 0){
                drawStickerRes(event.resId, event.width, event.height);
            }
        }
    }
}
