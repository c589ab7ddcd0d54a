/*
 * Hosts the StickerView on which picked stickers are placed, transformed and saved into the edit
 * draft. applyOperationData hands each pick to addSticker, which builds a StickerDrawable from an
 * emoji file path, from a text sticker's bitmap, or from a packaged effect whose frame files are
 * listed in a JSON description. Each add, delete, drag end, flip and zoom end that the StickerView
 * reports calls scheduleSave. scheduleSave serializes the stickers into the draft on the UI thread
 * and queues the draft write on an IO pool thread under draftLock. loadStickers parses saved
 * stickers into pendingStickers. collectStickerData turns each sticker's on-screen placement into
 * a transform relative to a preview rectangle.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dralavo.commonutil.system.RuntimeContext;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.EditActivity;
import com.vi.minivideo.main.camera.edit.EffectOperationBaseFragment;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.vi.minivideo.widget.sticker.BitmapStickerIcon;
import com.vi.minivideo.widget.sticker.DeleteIconAction;
import com.vi.minivideo.widget.sticker.ScaleIconAction;
import com.vi.minivideo.widget.sticker.Sticker;
import com.vi.minivideo.widget.sticker.StickerIconAction;
import com.vi.minivideo.widget.sticker.StickerView;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerEffectOperationFragment extends EffectOperationBaseFragment {

    private StickerView stickerView;
    /**
     * Emoji and text stickers are scaled so their bound height matches this. For example, if 48 dp
     * is 144 px and a bitmap is 96 px high, the scale is 1.5.
     */
    private final float targetStickerHeight = DimensUtils.dip2pixel(RuntimeContext.getAppContext(), 48f);
    /**
     * Stays null until loadStickers runs. It is kept after restoring and not cleared.
     */
    private List<StickerDrawable<Object>> pendingStickers = null;
    /**
     * Keeps draft writes from the IO pool one at a time.
     */
    private final Object draftLock = new Object();

    /**
     * 读取文本文件的内容
     *
     * @param filePathAndName 绝对路径加文件名
     * @return 读取到的内容
     */
    private String readTextFile(String filePathAndName) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        // If opening or reading fails, whatever was read so far is returned, possibly an empty
        // string, and the JSONObject constructor in addSticker then raises the parse error.
        StringBuilder text = new StringBuilder();
        try {
            File file = new File(filePathAndName);
            isr = new InputStreamReader(new FileInputStream(file), "utf-8");
            br = new BufferedReader(isr);
            String mimeTypeLine = null;
            // readLine strips line endings, so the lines are joined with nothing between them.
            // JSON is unaffected by this.
            while ((mimeTypeLine = br.readLine()) != null) {
                text.append(mimeTypeLine);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text.toString();
    }

    /**
     * Runs on the UI thread through scheduleSave; only the draft write goes to an IO pool thread.
     * Only StickerDrawable entries are kept, and an empty list is written to the draft as well.
     */
    private void saveStickers() {
        List<StickerDrawable<Object>> stickers = new ArrayList<>();
        for (int i = 0; i < stickerView.getStickerCount(); i++) {
            Sticker object = stickerView.getSticker(i);
            if (object instanceof StickerDrawable) {
                stickers.add((StickerDrawable) object);
            }
        }
        EditActivity activity = getEditActivity();
        // Returns without touching the draft when the host is not an EditActivity; the list built
        // above is then dropped.
        if (activity == null) return;
        // The draft field is set here on the UI thread. The queued task below only calls
        // updateDraft.
        activity.getDraftHelper().getEditPrivate().stickers = StickerData.Companion.serializeStickers(stickers);
        YYTaskExecutor.getIOThreadPool().execute(() -> {
            synchronized (draftLock) {
                activity.getDraftHelper().updateDraft(true);
            }
        });

        Logger.infoFormat("StickerEffectFragment", "save Stickers : %s", stickers.size());
    }

    /**
     * 添加贴纸
     *
     * @param object 根据贴纸类型决定 Object 内容: String emoji; [Sticker] ; [Effect]; [Text]
     */
    private void addSticker(Object object) {
        // Only the effect branch fills this list. Each matching filter gives it a fresh list.
        List<File> files = new ArrayList<>();

        if (object instanceof String) {
            File file = new File((String) object);
            // A missing or empty file is only logged; the user gets no message.
            if (file.exists() && file.length() > 0) {
                Logger.infoFormat("StickerEffectFragment", "Add emoji?? Effect %s", object);
                Sticker sticker = new StickerDrawable<>(file, object);
                // For example, a bound height of 96 px against a 144 px target gives a scale of
                // 1.5, applied equally on both axes.
                float scale = targetStickerHeight / sticker.getBoundRect().height();
                sticker.getMatrix().postScale(scale, scale);
                stickerView.addSticker(sticker, 1);
            } else {
                Logger.warnFormat("StickerEffectFragment", "Add emoji Failed!!! Effect Path %s", object);
            }
        } else if (object instanceof TextStickerData) {
            TextStickerData data = (TextStickerData) object;
            File file = data.bitmap;
            if (!file.exists() || file.length() <= 0) {
                Logger.warnFormat("StickerEffectFragment", "Add emoji Failed!!! Effect Path %s", object);
                return;
            }

            // A TextStickerData already on the view, matched by identity rather than equals, has
            // its bitmap file swapped in place. Only an object not on the view yet becomes a new
            // sticker. This branch has no count limit.
            int stickerCount = stickerView.getStickerCount();
            for (int i = 0; i < stickerCount; i++) {
                StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getSticker(i);
                if (stickerDrawable.getData() == object) {
                    stickerDrawable.setFile(data.bitmap);
                    // Needed here because swapping the file in place raises no onStickerAdded
                    // callback, which would otherwise trigger the save.
                    scheduleSave();
                    Logger.infoFormat("StickerEffectFragment", "Update Text?? Effect %s", object);
                    return;
                }
            }
            Logger.infoFormat("StickerEffectFragment", "Add Text?? Effect %s", object);
            Sticker sticker = new StickerDrawable<>(data.bitmap, object);
            float scale = targetStickerHeight / sticker.getBoundRect().height();
            sticker.getMatrix().postScale(scale, scale);
            stickerView.addSticker(sticker, 1);
        } else if (object instanceof LocalEffectItem) {
            // Effect stickers are refused once the view holds 10 stickers of any kind. The emoji
            // and text branches have no such check.
            if (stickerView.getStickerCount() >= 10) {
                ToastHelper.showToastResource(R.string.sticker_reach_limit);
                return;
            }
            LocalEffectItem data = (LocalEffectItem) object;

            String ofEffectPath = data.ofeffectFilePath();
            if (ofEffectPath == null) {
                MLog.error("Sticker Operation", ".ofeffect file path is null");
                return;
            }

            try {
                // A missing key or a wrong value type raises JSONException, which is caught below.
                // Each TrackPlaneAnimationFilter entry adds its own sticker.
                JSONObject jsonObject = new JSONObject(readTextFile(ofEffectPath));
                JSONArray filterArray = jsonObject.getJSONArray("filter_list");
                for (int i = 0; i < filterArray.length(); i++) {
                    JSONObject filter = filterArray.getJSONObject(i);
                    String type = filter.getString("type");
                    if (type.equals("TrackPlaneAnimationFilter")) {
                        JSONObject paramf = filter.getJSONObject("paramf");
                        double width = paramf.getDouble("Width");
                        JSONArray extData = filter.getJSONObject("ext_data").getJSONArray("pngPathArr");
                        long timeInterval = filter.getJSONObject("ext_data").getLong("timeInterval");
                        files = new ArrayList<>();
                        for (int ind = 0; ind < extData.length(); ind++) {
                            // Frame paths are relative to the effect's unzip directory. Frames
                            // whose files do not exist are skipped without a log.
                            File pngFile = new File(data.unzipPath + "/" + extData.getString(ind));
                            if (pngFile.exists()) {
                                files.add(pngFile);
                            }
                        }
                        if (files.size() > 0) {
                            // A frame interval of zero, a negative one, or one above 100000000 is
                            // replaced by 100.
                            if (timeInterval <= 0 || timeInterval > 100000000) {
                                timeInterval = 100;
                            }
                            Sticker sticker = new StickerDrawable(files, (int) timeInterval, (LocalEffectItem) object, 2);
                            // The sticker's width becomes the fraction Width of the preview width.
                            // For example, a 1080 px preview, Width 0.3 and a 200 px bound width
                            // give 1080 * 0.3 / 200 = 1.62.
                            float scale = (float) (((EditActivity) getActivity()).getPreviewRect().width() * width / sticker.getBoundRect().width());
                            // A near-zero result, such as from a Width of 0, falls back to a fixed
                            // scale of 1.2.
                            if (scale < 0.01) {
                                scale = 1.2f;
                            }
                            sticker.getMatrix().postScale(scale, scale);
                            stickerView.addSticker(sticker, 1);
                        }
                    }
                }
            } catch (JSONException e) {
                // Only JSON errors are caught here. An OutOfMemoryError goes up to
                // applyOperationData.
                Logger.errorWithThrowable("StickerEffectFragment", "Parse Effect Item Failed! EffectItem:%s", e, data.info);
            }
        }
    }

    /**
     * Called both from onViewCreated and from loadStickers, so the saved list is added once the
     * view and the list both exist, whichever comes second.
     */
    private void restorePendingStickers() {
        if (stickerView != null && pendingStickers != null && !pendingStickers.isEmpty()) {
            for (StickerDrawable<Object> sticker : pendingStickers) {
                stickerView.addSticker(sticker, 32);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = getContext();
        stickerView = view.findViewById(R.id.container_effects);
        Drawable bmpDel = ContextCompat.getDrawable(context, R.drawable.sticker_ic_delete);
        Drawable bmpRotate = ContextCompat.getDrawable(context, R.drawable.sticker_ic_scale);
        Drawable bmpEdit = ContextCompat.getDrawable(context, R.drawable.sticker_ic_edit);

        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(bmpDel, 0);
        deleteIcon.setIconAction(new DeleteIconAction());
        BitmapStickerIcon rotateIcon = new BitmapStickerIcon(bmpRotate, 3);
        rotateIcon.setIconAction(new ScaleIconAction());
        BitmapStickerIcon editIcon = new BitmapStickerIcon(bmpEdit, 1);
        // Opens the text editor only for the current sticker when it is editable and holds
        // TextStickerData. Other stickers ignore the edit icon.
        editIcon.setIconAction(new StickerIconAction() {
            @Override
            public void onAction(StickerView stickerView) {
                //点击编辑文字
                StickerDrawable stickerDrawable = (StickerDrawable) stickerView.getCurrentSticker();
                FragmentActivity activity = getActivity();
                if (stickerDrawable == null || activity == null) return;
                if (stickerDrawable.isEditable() && stickerDrawable.getData() instanceof TextStickerData) {
                    ((EditActivity) activity).editTextSticker((TextStickerData) stickerDrawable.getData());
                }
            }
        });

        stickerView.setIcons(Arrays.asList(deleteIcon, rotateIcon, editIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        // Runs before the operation listener below is attached, so these re-added stickers are not
        // reported to it.
        restorePendingStickers();

        final StickerEffectOperationFragment fragment = this;
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Drawable drawable = sticker.getDrawable();
                // Frame-animated stickers start playing as soon as they are added.
                if (drawable instanceof StickerFrameDrawable) {
                    ((StickerFrameDrawable) drawable).start();
                }

                fragment.scheduleSave();
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // ignore
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                fragment.scheduleSave();
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // ignore
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                fragment.scheduleSave();
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                fragment.scheduleSave();
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                // ignore
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                fragment.scheduleSave();
            }

        });
    }

    /**
     * Null data is ignored. An OutOfMemoryError while building a sticker is caught and shown as a
     * toast; other errors propagate.
     */
    @Override
    public void applyOperationData(Object data) {
        super.applyOperationData(data);
        if (data == null) return;

        try {
            addSticker(data);
        } catch (OutOfMemoryError error) {
            Logger.errorWithThrowable("StickerEffectFragment", "OOM! Failed Add Effect,", error);
            ToastHelper.showToastResource(R.string.not_enough_memory);
        }
    }

    /**
     * 将贴图信息 仅暂时以如下信息返回
     * 1.中心点平移
     * 2.旋转角度
     * 3.缩放比例
     *
     * @return 贴图信息对象
     */
    public List<StickerData2> collectStickerData(RectF previewRect) {
        // Worked example with a 1080x1920 preview centred at (540, 960), the StickerView at (0, 0)
        // and a sticker centred at (810, 480): translateX = (810 - 540) / 540 = 0.5. translateY =
        // -(480 - 960) / 960 = 0.5; it is negated because GL y points up. A scale of 1.5 on a 200
        // px bound width gives 300 / 1080 ≈ 0.278.
        ArrayList<StickerData2> data = new ArrayList<>();
        for (int i = 0; i < stickerView.getStickerCount(); i++) {
            StickerDrawable drawable = (StickerDrawable) stickerView.getSticker(i);
            StickerData2 stickerData = new StickerData2();
            stickerData.files.addAll(drawable.getFiles());

            StickerData2.StickerTransform transform = new StickerData2.StickerTransform();
            // 相对预览宽度的缩放比例
            RectF boundsRect = drawable.getBoundRect();
            RectF rectF = drawable.getMappedBoundRect();
            transform.scale = (drawable.getCurrentScale() * boundsRect.width()
            ) / previewRect.width();
            // 旋转角度
            transform.rotation = drawable.getCurrentAngle();

            // 平移并转换为 GL 坐标系统
            transform.translateX = (rectF.centerX() + stickerView.getX() - previewRect.centerX()) / (previewRect.width() / 2);
            transform.translateY = -(rectF.centerY() + stickerView.getY() - previewRect.centerY()) / (previewRect.height() / 2);
            stickerData.transform = transform;

            stickerData.duration = drawable.getSampleSize();
            data.add(stickerData);
        }
        return data;
    }

    /**
     * Sets the lock flag on the StickerView. onViewCreated starts it unlocked.
     */
    public void setStickersLocked(boolean b) {
        stickerView.setLocked(b);
        Logger.info("StickerEffectFragment", "lockedStickView:" + b);
    }

    /**
     * Replaces any earlier pending list without removing stickers already on the view. If the view
     * exists the stickers are added now; otherwise onViewCreated adds them.
     */
    public void loadStickers(String stickers) {
        pendingStickers = StickerData.Companion.parseStickers(stickers);
        restorePendingStickers();
    }

    /**
     * Reads the stickers on the UI thread and writes the draft off it. Each edit queues a full
     * rewrite of every sticker.
     */
    private void scheduleSave() {
        final StickerEffectOperationFragment fragment = this;
        fragment.saveStickers();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker_effect_operation, container, false);

        return rootView;
    }

}
