/*
 * Shows a translucent overlay image over the camera preview and keeps a stack of saved JPEG shadow
 * pictures on disk. All state lives in the shared model: the current bitmap, the path stack, the
 * breakpoint count and the isShadow switch. refreshShadow shows the current bitmap and saves it
 * off the main thread. removeLatestShadow pops and deletes the newest picture and shows the one
 * below it. setShadowEnabled and onRestore show the top of the stack again. setView must run
 * first, because most methods use shadowView without a null check.
 */
package app.shadow;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vi.basesdk.image.ImageLoader2;
import com.vi.basesdk.util.DimenUtils;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;

public class ShadowComponent extends RecordComponent {
    public ImageView shadowView;

    /**
     * 更新影子尺寸, 使其和预览画面一致
     */
    private void updateShadowLayout() {
        shadowView.setAlpha(0.25f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
        /* 选择短的边来作为影子宽度, 另一边根据比例算出来 */
        int surfaceWidth = DimenUtils.getScreenWidth(activity);
        int surfaceHeight = DimenUtils.getScreenHeight(activity);
        // The view gets a 9:16 size that covers the whole screen. If the height worked out from
        // the width is taller than the screen, the view keeps the screen width; otherwise it keeps
        // the screen height and becomes wider than the screen. For example, on 1080x2340 the width
        // gives 1920, which is under 2340, so the view is 2340 high and 1316 wide, centered and
        // cropped at both sides.
        double height = surfaceWidth * (16.0 / 9);
        /* 比较高度, 哪一边高度短用哪边去算 */
        if (height > surfaceHeight) {
            params.height = (int) height;
            params.width = surfaceWidth;
        } else {
            params.height = surfaceHeight;
            params.width = (int) (surfaceHeight / (16.0 / 9));
        }
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        shadowView.setLayoutParams(params);
        // The saved switch is read here and defaults to on; setShadowEnabled writes the same key.
        model.isShadow = CommonPref.instance().getBoolean("pref_camera_shadow_state", true);

    }


    /**
     * 保存当前的影子图片
     */
    private void saveShadowPicture() {
        // At most one picture is saved per breakpoint: with 2 breakpoints and 2 paths already
        // stacked, nothing is saved.
        if (model.mShadowPicturePaths.size() >= model.mBreakPoints) {
            return;
        }
        // The breakpoint count and the timestamp in the name keep each saved file distinct.
        String name = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + "_" + model.mBreakPoints + "_" + System.currentTimeMillis() + ".jpeg";

        try {
            YYFileUtils.saveBitmap(model.mCurrentShadowBitmap, name, Bitmap.CompressFormat.JPEG, 50);
        } catch (Throwable e) {
            MLog.error("ShadowComponent", e);
        }

        model.mShadowPicturePaths.push(name);
        MLog.info("ShadowComponent", "mShadowPicturePaths push size=" + model.mShadowPicturePaths.size());
        // The process component is looked up by name and may be absent; when it is present, it is
        // told that the draft changed.
        RecordProcessComponent recordProcessComponent = (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
        if (recordProcessComponent != null) {
            recordProcessComponent.onDraftUpdated();
        }
    }


    @Override
    public void setView(View rootView) {
        super.setView(rootView);
        shadowView = rootView.findViewById(R.id.iv_shadow);
        // shadowView must be bound before updateShadowLayout runs, because that method reads its
        // layout params.
        updateShadowLayout();
        presenter.setShadow(true);
    }

    /**
     * 刷新影子
     * 所谓刷新影子, 就是更新 Bitmap
     */
    public void refreshShadow() {

        if (model.mCurrentShadowBitmap != null) {

            /* 更新, 隐藏的影子不负责去更新吧. 避免没必要的展示 */
            if(model.isShadow) {
                shadowView.setImageBitmap(model.mCurrentShadowBitmap);
            }
            // Saving is handed to YYTaskExecutor even while the shadow is hidden, so the stack
            // still gets one picture per breakpoint whatever the switch says.
            YYTaskExecutor.execute(() -> saveShadowPicture(), 0L, 0);
        }
    }

    /**
     * 删除最新的影子画面
     */
    public void removeLatestShadow() {
        // While the shadow is off, the latest saved picture is still removed but none is shown.
        if (model.mShadowPicturePaths.isEmpty()) {
            shadowView.setImageBitmap(null);
            return;
        }

        /* 删除最后保存的影子图片, 再显示上一张 */
        String currentShadowPicturePath = model.mShadowPicturePaths.pop();
        MLog.info("ShadowComponent", "mShadowPicturePaths pop size=" + model.mShadowPicturePaths.size() + " currentShadowPicturePath:" + currentShadowPicturePath);
        YYFileUtils.removeFile(currentShadowPicturePath);

        if (model.mShadowPicturePaths.isEmpty() || model.mBreakPoints == 0 || !model.isShadow) {
            shadowView.setImageBitmap(null);
            return;
        }

        String shadowPicturePath = model.mShadowPicturePaths.peek();
        MLog.info("ShadowComponent", "mShadowPicturePaths peek size=" + model.mShadowPicturePaths.size() + " shadowPicturePath:" + shadowPicturePath);
        if (BlankUtil.isBlank(shadowPicturePath)) {
            shadowView.setVisibility(View.INVISIBLE);
        } else {

            ImageLoader2.displayUrl(shadowPicturePath, shadowView);
            shadowView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置影子的开关
     */
    public void setShadowEnabled(boolean enable) {

        // The flag is set before the redisplay and is persisted only at the end of the method.
        model.isShadow = enable;

        // 开了影子
        if (enable) {
            // 这边自动的刷新下影子
            if(!model.mShadowPicturePaths.isEmpty() && model.mBreakPoints != 0) {
                String shadowPicturePath = model.mShadowPicturePaths.peek();
                MLog.info("ShadowComponent", "mShadowPicturePaths peek size=" + model.mShadowPicturePaths.size()
                        + " shadowPicturePath:" + shadowPicturePath);
                // Only the newest stacked picture is loaded; the view is made visible even when
                // the stack is empty.
                ImageLoader2.displayUrl(shadowPicturePath, shadowView);
            }
            shadowView.setVisibility(View.VISIBLE);
            ToastHelper.showToast(view.getContext().getString(R.string.shadow_open));

        } else {
            shadowView.setVisibility(View.INVISIBLE);
            ToastHelper.showToast(view.getContext().getString(R.string.shadow_close));

        }
        /* 提交影子状态 */
        CommonPref.instance().putBoolean("pref_camera_shadow_state", enable);
    }


    /**
     * 设置影子的可见性
     */
    public void setShadowVisibility(int visibility) {
        // Does nothing until setView has bound shadowView.
        if (shadowView != null) {
            shadowView.setVisibility(visibility);
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        if(shadowView != null) {
            // Only the displayed image is cleared when recording starts; the stacked files stay on
            // disk.
            shadowView.setImageBitmap(null);
        }
    }

    @Override
    public void onRestore() {
        // Rebuilds the display the way setShadowEnabled does, but shows no toast and writes no
        // preference.
        if (model.isShadow) {
            if (model.mShadowPicturePaths.isEmpty() || model.mBreakPoints == 0) {
                shadowView.setImageBitmap(null);
            } else {
                /* 这边再刷新一次影子, 更新到当前最新的影子图片 */
                String shadowPicturePath = model.mShadowPicturePaths.peek();
                MLog.info("ShadowComponent", "mShadowPicturePaths peek size=" + model.mShadowPicturePaths.size()
                        + " shadowPicturePath:" + shadowPicturePath);
                ImageLoader2.displayUrl(shadowPicturePath, shadowView);
            }
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getComponentName() {
        return "ShadowComponent";
    }
}
