/*
 * Shows an image whose path arrives in the launching intent, and lets the user place one clip-face
 * region and text stickers over it. After that it composes them into PNG files on a worker thread
 * and opens the next tool screen. initLayout decodes the bitmap, and initListeners wires the
 * sticker view, the text editor and the keyboard so that they stay in step. onRightTextClick
 * writes template, result and preview files in that order, then maps sticker bounds back to bitmap
 * coordinates. Shared state includes the composing flag, the lazily built mixed bitmap and the
 * selection rectangle. Two EventBus events either reset the editing state or close the screen.
 */
package com.ixvera.ailove.biz.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.dralavo.commonutil.util.KeyboardVisibilityListener;
import com.dralavo.commonutil.util.Method;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.tool.view.ToolTextFontEditLayout;
import com.ixvera.ailove.biz.tool.view.ClipFaceSticker;
import com.ixvera.ailove.biz.tool.view.ClipFaceTextSticker;
import com.ixvera.ailove.biz.view.BezierClipFaceView;
import com.ixvera.ailove.biz.view.BezierClipView;
import com.ixvera.ailove.biz.view.TransparentBgScaleImageView;
import com.ixvera.ailove.tool.ToolImageMixActivity;
import com.ixvera.ailove.tool.ToolImageMixResultActivity;
import com.ixvera.ailove.tool.bean.CustomMaterialInfo;
import com.ixvera.ailove.utils.BitmapUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.view.AppToast;
import com.ixvera.ailove.view.ColorPickerView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event2.BackPressedEvent;
import event2.CloseActivityEvent;

/**
 * The two bottom buttons share the single onClick handler, which tells them apart by reference.
 */
public class DouTuClipFaceEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key: start writes the picture path under it and initLayout reads it back.
     */
    private static final String EXT_SRC_PIC_PATH = "ext_src_pic_path";

    private ViewGroup bottomLayout;
    private FrameLayout imageEditLayout;
    private TransparentBgScaleImageView imageView;
    private BezierClipFaceView clipFaceView;
    private View textEditIndicator;
    private ToolTextFontEditLayout textEditLayout;
    private TextView textEditButton;
    private TextView clipFaceButton;

    private String srcPicPath;
    private Bitmap sourceBitmap;
    /**
     * Stops onRightTextClick from starting a second compose while one is running; it is set before
     * the worker starts and cleared by onComposeFinished and again at the end of the worker.
     */
    private boolean composing = false;
    /**
     * Becomes false once a clip face is placed, so only one can exist at a time; deleteClick sets
     * it back to true when a clip sticker is removed.
     */
    private boolean clipFaceEnabled = true;
    /**
     * Created on first use with the source size; it holds the source with a confirmed clip drawn
     * in, and BackPressedEvent recycles it and sets it to null.
     */
    private Bitmap mixedBitmap;
    private ViewGroup rootLayout;
    /**
     * Filled by collectMaterials in bitmap coordinates; it stays null when no clip sticker is
     * collected and is handed to ToolImageMixActivity.
     */
    private RectF selectionRect; // 抠图的矩形框
    private KeyboardVisibilityListener keyboardListener;
    /**
     * Editor height saved when the editor appears, so the keyboard listener can restore the same
     * scroll after the keyboard closes.
     */
    private int scrollOffset = 0;

    /**
     * An empty or missing path makes initLayout show a parameter error and return false.
     */
    public static void start(Context context, String picPath) {
        Intent intent = new Intent(context, DouTuClipFaceEditActivity.class);
        intent.putExtra(EXT_SRC_PIC_PATH, picPath);
        context.startActivity(intent);
    }

    /**
     * Swaps the button's top icon and text colour between the enabled and disabled looks; the
     * stored flag decides whether onClick places a clip or shows the repeat tip.
     */
    private void updateClipFaceButton(boolean isEnable) {
        this.clipFaceEnabled = isEnable;
        if (isEnable) {
            Drawable topDrawable = getResources().getDrawable(R.drawable.clip_face_btn_selector);
            clipFaceButton.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
            clipFaceButton.setTextColor(getResources().getColor(R.color.txt_color_262626_selector));
        } else {
            Drawable topDrawable = getResources().getDrawable(R.drawable.icon_clip_face_btn_disable);
            clipFaceButton.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
            clipFaceButton.setTextColor(getResources().getColor(R.color.bi_color_txt_cccccc));
        }
    }

    /**
     * Centres a 150 by 210 dp clip region in the edit layout, for example at (540, 750) in a 1080
     * by 1500 layout; it needs that layout to be measured already.
     */
    private void centerClipFace() {
        int x = imageEditLayout.getWidth() / 2;
        int y = imageEditLayout.getHeight() / 2;
        int w = ScreenUtils.dp2px(150.0F);
        int h = ScreenUtils.dp2px(210.0F);
        clipFaceView.addClipFace(x, y, w, h, 0);
    }

    /**
     * Reuses the current text sticker when one exists and loads its text and colours into the
     * editor, passing false to showEditor. Otherwise it adds a sticker 50 dp above the centre and
     * passes true.
     */
    private void showTextEditor() {
        ClipFaceTextSticker textSticker = getCurrentTextDrawable();
        if (textSticker != null) {
            textEditLayout.setText(textSticker.getText());
            textEditLayout.setTextColor(textSticker.getTextColor());
            textEditLayout.setTextBgColor(textSticker.getColor());
            textEditLayout.showEditor(false);
        } else {
            int x = imageEditLayout.getWidth() / 2;
            int y = imageEditLayout.getHeight() / 2 - ScreenUtils.dp2px(50.0F);

            clipFaceView.addTextDrawable("点击可修改文字", x, y, Color.WHITE);
            // The sticker gets the same empty text, black text colour and transparent background
            // that the editor is given below, so the two start in step.
            clipFaceView.updateText("", Color.BLACK, Color.TRANSPARENT);
            textEditLayout.setText("");
            textEditLayout.setTextColor(Color.BLACK);
            textEditLayout.setTextBgColor(Color.TRANSPARENT);
            textEditLayout.showEditor(true);
        }
    }

    /**
     * Repaints the mixed bitmap with the source and then with the clip, using the inverse matrix
     * to turn view coordinates into bitmap coordinates. The result is then shown in the image
     * view.
     */
    private void drawItemOntoImage(BezierClipView clipView) {
        Bitmap bitmap = ensureMixBitmap();
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
        clipView.draw(canvas, imageView.getInvertMatrix());

        imageView.setImageBitmap(bitmap);

        imageView.restoreDisplayMatrix();
    }

    /**
     * Lazily allocates an ARGB_8888 bitmap the size of the source, shared by drawItemOntoImage and
     * by compose when a locked drawable exists.
     */
    private Bitmap ensureMixBitmap() {
        if (mixedBitmap == null) {
            mixedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return mixedBitmap;
    }

    /**
     * Builds one material entry per scalable sticker, skipping non-scalable ones, with positions
     * mapped from view to bitmap coordinates. It also sets selectionRect as a side effect, so it
     * must run before ToolImageMixActivity.start reads that field.
     */
    private ArrayList<CustomMaterialInfo> collectMaterials() {
        ArrayList<CustomMaterialInfo> infos = new ArrayList<>();
        ArrayList<ClipFaceSticker> drawables = clipFaceView.getEditDrawableList();
        for (int i = 0; i < drawables.size(); i++) {
            CustomMaterialInfo info = new CustomMaterialInfo();
            ClipFaceSticker drawable = drawables.get(i);
            if (drawable.isScalable()) {
                if (drawable instanceof BezierClipView) {
                    info.type = CustomMaterialInfo.TYPE_IMG;
                    float[] boundaryPoints = ((BezierClipView) drawable).getBoundaryPoints();
                    // mapPoints transforms the x,y pairs of the array in place, so the entries
                    // read below are already in bitmap coordinates.
                    imageView.getInvertMatrix().mapPoints(boundaryPoints);
                    // entries 14..17 hold the bounds of the clip
                    info.position = (int) boundaryPoints[14] + "," + (int) boundaryPoints[15] + "," + (int) boundaryPoints[16] + "," + (int) boundaryPoints[17];
                    // The same four entries are taken as left, top, right and bottom for the
                    // rectangle passed to the mix screen.
                    selectionRect = new RectF(boundaryPoints[14], boundaryPoints[15], boundaryPoints[16], boundaryPoints[17]);
                } else if (drawable instanceof ClipFaceTextSticker) {
                    info.type = CustomMaterialInfo.TYPE_TEXT;
                    ClipFaceTextSticker textDrawable = (ClipFaceTextSticker) drawable;
                    info.bgcolor = textDrawable.getColorHex();
                    info.color = textDrawable.getTextColorHex();
                    LogUtil.log(info.bgcolor + "; " + info.color);
                    // Given the inverse matrix, the text bounds are likewise written in bitmap
                    // coordinates.
                    info.position = textDrawable.toBoundsString(imageView.getInvertMatrix());
                }

                // The cast truncates the rotation toward zero, so 12.8 degrees becomes 12 and
                // -12.8 becomes -12.
                info.tilt = (int) drawable.getRotation();
                infos.add(info);
            }
        }

        return infos;
    }

    /**
     * Called from the worker thread, so the loading dialog is dismissed through runOnUiThread
     * while the flag is cleared directly.
     */
    private void onComposeFinished() {
        composing = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * Turns editing back on, on the UI thread, after a compose that did not open the next screen.
     */
    private void restoreEditing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clipFaceView.setEditable(true);
            }
        });
    }

    /**
     * Returns null before initLayout has bound the sticker view, and when the view reports no
     * current text sticker.
     */
    public ClipFaceTextSticker getCurrentTextDrawable() {
        if (clipFaceView != null) {
            return clipFaceView.getCurrDoutuEditTemplateCropText();
        }

        return null;
    }

    @Override
    public void initData() {
        setTitle(R.string.detail);
        // The right-hand "完成" text is what triggers onRightTextClick.
        showRightText("完成");

        StatisticsUtil.onEvent("normalImgEditCount");
    }

    @Override
    public void initListeners() {
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        clipFaceButton.setOnClickListener(this);
        textEditButton.setOnClickListener(this);

        // Waits until the bitmap is decoded and the view has a non-zero size, then removes itself
        // so the scale is set once. It fits the whole bitmap, for example a 1080 by 1200 view with
        // a 2000 by 1000 bitmap gives min(0.54, 1.2) = 0.54.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (sourceBitmap != null && imageView.getWidth() != 0 && imageView.getHeight() != 0) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Scale that fits the whole bitmap inside the view
                    int imgWidth = sourceBitmap.getWidth();
                    int imgHeight = sourceBitmap.getHeight();
                    float maxScale = Math.min((float) imageView.getWidth() / imgWidth, (float) imageView.getHeight() / imgHeight);
                    clipFaceView.setScale(maxScale);
                }
            }
        });

        // Confirm bakes a clip into the mixed bitmap and marks it deleted in the sticker view.
        // Delete removes the sticker and then re-enables the clip button or closes the editor,
        // depending on the sticker type.
        clipFaceView.setClipFaceOperateListener(new BezierClipFaceView.OnClipFaceOperateListener() {
            @Override
            public void confirmClick(ClipFaceSticker drawable) {
                if (drawable instanceof BezierClipView) {
                    drawItemOntoImage((BezierClipView) drawable);
                    clipFaceView.markDrawableDeleted(drawable);
                }
            }

            @Override
            public void deleteClick(ClipFaceSticker drawable) {
                clipFaceView.removeDrawable(drawable);
                if (drawable instanceof BezierClipView) {
                    updateClipFaceButton(true);
                } else if (drawable instanceof ClipFaceTextSticker) {
                    textEditLayout.hideEditor();
                }
            }

            @Override
            public void singleTabEvent(ClipFaceSticker drawable) {
                if (drawable instanceof ClipFaceTextSticker) {
                    ClipFaceTextSticker textSticker = (ClipFaceTextSticker) drawable;
                    textEditLayout.setTextColor(textSticker.getTextColor());
                    textEditLayout.setTextBgColor(textSticker.getColor());
                    textEditLayout.setText(textSticker.getText());
                    textEditLayout.showEditor(false);
                }
            }
        });

        // When the text sticker loses focus, an open editor is closed.
        clipFaceView.setTextDrawableMissFocusListener(new Method.Func<Void>() {
            @Override
            public Void invoke() {
                if (textEditLayout.isEditorShown()) {
                    textEditLayout.hideEditor();
                }
                return null;
            }
        });

        // The indicator copies the editor's visibility. While the editor is shown, the edit layout
        // scrolls up by the editor height, and it scrolls back to zero when the editor hides.
        textEditLayout.setOnVisibilityChangedListener(new ToolTextFontEditLayout.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                textEditIndicator.setVisibility(visibility);

                if (visibility == View.VISIBLE) {
                    scrollOffset = textEditLayout.getHeight();
                    imageEditLayout.scrollTo(0, scrollOffset);
                } else {
                    imageEditLayout.scrollTo(0, 0);
                }

                // For every text sticker in the list, the current text sticker, not the item
                // itself, gets its controls shown. Other stickers hide their controls only while
                // the editor is visible.
                for (ClipFaceSticker drawable : clipFaceView.getEditDrawableList()) {
                    if (drawable instanceof ClipFaceTextSticker) {
                        if (getCurrentTextDrawable() != null) {
                            getCurrentTextDrawable().setControlsVisible(true);
                        }
                    } else {
                        if (visibility == View.VISIBLE) {
                            drawable.setControlsVisible(false);
                        }
                    }

                }
            }
        });

        // Only afterTextChanged acts: it copies the edited text into the current sticker and
        // redraws, and does nothing when no text sticker is current.
        textEditLayout.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                ClipFaceTextSticker doutuTextCrop = getCurrentTextDrawable();
                if (doutuTextCrop != null) {
                    doutuTextCrop.setText(s.toString());
                    clipFaceView.refresh();
                }
            }
        });
        // Colour choices go to the current text sticker and trigger a redraw; the statistics event
        // is reported even when no sticker is current.
        textEditLayout.setOnTextColorChangeListener(new ColorPickerView.OnColorSelectedListener() {
            @Override
            public void onColorSelected(ColorPickerView view, int color) {
                ClipFaceTextSticker doutuTextCrop = getCurrentTextDrawable();
                if (doutuTextCrop != null) {
                    doutuTextCrop.setTextColor(color);
                    clipFaceView.refresh();
                }
                StatisticsUtil.reportEvent("clipFaceEditTextColorChanged", "文字色");
            }
        });
        textEditLayout.setOnTextBgColorChangeListener(new ColorPickerView.OnColorSelectedListener() {
            @Override
            public void onColorSelected(ColorPickerView view, int color) {
                ClipFaceSticker doutuTextCrop = getCurrentTextDrawable();
                if (doutuTextCrop != null) {
                    doutuTextCrop.setColor(color);
                    clipFaceView.refresh();
                }
                StatisticsUtil.reportEvent("clipFaceEditTextColorChanged", "背景色");
            }
        });

        // While the keyboard is up, the bottom bar is hidden and the scroll is reset. When it
        // closes, the bar returns and the scroll goes back to scrollOffset only if the editor is
        // still open. The listener is kept in a field so onDestroy can unregister it.
        KeyboardUtil.registerKeyboardListener(bottomLayout, keyboardListener = new KeyboardVisibilityListener(this) {
            @Override
            public void onKeyboardVisibilityChanged(boolean isKeyboardShowing) {
                if (isKeyboardShowing) {
                    bottomLayout.setVisibility(View.GONE);
                    imageEditLayout.scrollTo(0, 0);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (textEditLayout.isEditorShown()) {
                        imageEditLayout.scrollTo(0, scrollOffset);
                    }
                }
            }
        });
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.doutu_clip_face_edit_activity);
        imageView = findViewById(R.id.doutu_iv);
        clipFaceView = findViewById(R.id.bezier_clip_face_view);
        clipFaceButton = findViewById(R.id.clip_face_tv);
        textEditButton = findViewById(R.id.txt_edit_tv);
        imageEditLayout = findViewById(R.id.image_edit_layout);
        textEditLayout = findViewById(R.id.tool_text_font_edit_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        rootLayout = findViewById(R.id.root_ll);
        textEditIndicator = findViewById(R.id.txt_edit_indicator);

        clipFaceView.setZOrderOnTop(true);
        imageView.setEnableScale(false);
        textEditLayout.hideEditor();

        srcPicPath = getIntent().getStringExtra(EXT_SRC_PIC_PATH);
        if (!TextUtils.isEmpty(srcPicPath)) {
            sourceBitmap = BitmapUtils.decodeScaledFile(srcPicPath, Bitmap.Config.ARGB_8888);
            imageView.setImageBitmap(sourceBitmap);
            return true;
        } else {
            AppToast.showToast(R.string.param_error);
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        if (textEditLayout.isEditorShown()) {
            textEditLayout.hideEditor();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        if (v == clipFaceButton) {
            if (!clipFaceEnabled) {
                AppToast.showToast(R.string.repeat_clip_face_tip);
            } else {
                centerClipFace();
                updateClipFaceButton(false);
                textEditLayout.hideEditor();
                StatisticsUtil.reportEvent("clipFaceEditDoEditBtnClick", "抠图");
            }
        } else if (v == textEditButton) {
            if (textEditLayout.isEditorShown()) {
                textEditLayout.hideEditor();
            } else {
                showTextEditor();
            }

            StatisticsUtil.reportEvent("clipFaceEditDoEditBtnClick", "加文字");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销事件总线
        EventBus.getDefault().unregister(this);
        KeyboardUtil.unregisterKeyboardListener(bottomLayout, keyboardListener);
    }

    @Subscribe
    public void onEventMainThread(BackPressedEvent event) {
        imageView.setImageBitmap(sourceBitmap);
        if (mixedBitmap != null) {
            mixedBitmap.recycle();
            mixedBitmap = null;
        }
        clipFaceView.deselectAll();
        clipFaceView.setEditable(true);
    }

    @Subscribe
    public void onEventMainThread(CloseActivityEvent event) {
        finish();
    }

    @Override
    public void onRightTextClick() {
        if (composing) {
            return;
        }

        if (!clipFaceView.hasClipFace() && (getCurrentTextDrawable() == null || TextUtils.isEmpty(textEditLayout.getText()))) {
            AppToast.showTip(R.string.modify_nothing);
        } else {

            composing = true;
            clipFaceView.setEditable(false);

            showLoadingMessage("正在合成");
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    File cacheRootDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                    // Without a cache directory nothing can be written, so the flag, the dialog
                    // and editing are all restored before returning.
                    if (cacheRootDir == null) {
                        onComposeFinished();
                        restoreEditing();
                        return;
                    }
                    // Each file name calls currentTimeMillis separately, so the result, template
                    // and preview names may carry different timestamps.
                    String finalResultPath = new File(cacheRootDir, System.currentTimeMillis() + "_result.png").getAbsolutePath();
                    String templatePicPath = null;

                    Bitmap bitmap;
                    Canvas canvas;
                    boolean isClipFaceResult = false;
                    boolean isTextResult = false;
                    // 抠图
                    if (clipFaceView.hasClipFace()) {
                        templatePicPath = new File(cacheRootDir, System.currentTimeMillis() + "_template.png").getAbsolutePath();
                        // With a locked drawable, the mixed bitmap is used as it stands, relying
                        // on the source and clip that drawItemOntoImage already drew. Otherwise a
                        // fresh copy of the source gets the clip face drawn onto it.
                        if (clipFaceView.hasLockedDrawable()) {
                            bitmap = ensureMixBitmap();
                            canvas = new Canvas(bitmap);
                        } else {
                            bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(bitmap);
                            canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());

                            clipFaceView.drawClipFace(canvas, imageView.getInvertMatrix());
                            StatisticsUtil.onEvent("systemAutoClipFaceEdit");
                        }

                        // The template is saved before any text is drawn, so it holds only the
                        // image and the clip.
                        if (!BitmapUtils.saveBitmap(bitmap, templatePicPath, 100, Bitmap.CompressFormat.PNG)) {
                            restoreEditing();
                            AppToast.showToastText("合成失败！");
                            onComposeFinished();
                            return;
                        } else {
                            isClipFaceResult = true;
                        }
                    } else {
                        // Without a clip face, the result starts from a plain copy of the source,
                        // and templatePicPath stays null.
                        bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                        canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
                    }

                    // 加文字
                    if (clipFaceView.hasSelectedText()) {
                        clipFaceView.drawSelectedTexts(canvas, imageView.getInvertMatrix());
                        isTextResult = true;
                    }

                    // The result is saved before the preview decorations below are drawn, so it
                    // carries none of them.
                    if (!BitmapUtils.saveBitmap(bitmap, finalResultPath, 100, Bitmap.CompressFormat.PNG)) {
                        restoreEditing();
                        AppToast.showToastText("合成失败！");
                        onComposeFinished();
                        return;
                    }

                    // 保存合成预览图
                    String finalPreviewPath = new File(cacheRootDir, System.currentTimeMillis() + "_preview.png").getAbsolutePath();
                    // The preview reuses the saved result bitmap and adds the text drawables and
                    // the clip outline on top of it.
                    if (clipFaceView.hasSelectedText()) {
                        clipFaceView.drawTextDrawables(canvas, imageView.getInvertMatrix());
                    }
                    if (clipFaceView.hasClipFace()) {
                        clipFaceView.drawClipFaceOutline(canvas, imageView.getInvertMatrix());
                    }
                    if (!BitmapUtils.saveBitmap(bitmap, finalPreviewPath, 100, Bitmap.CompressFormat.PNG)) {
                        restoreEditing();
                        AppToast.showToastText("合成失败！");
                        onComposeFinished();
                        return;
                    }

                    LogUtil.log(finalResultPath + "; " + finalPreviewPath + "; " + templatePicPath);

                    // Clears the flag and dismisses the dialog before the next screen is opened.
                    onComposeFinished();

                    // Must run before the mix screen starts, because it sets selectionRect.
                    ArrayList<CustomMaterialInfo> materials = collectMaterials();
                    Activity activity = DouTuClipFaceEditActivity.this;
                    KeyboardUtil.hideSoftInput(activity, activity.getCurrentFocus());

                    // With no template there was no clip face. The result is copied under a
                    // timestamped .jpg name into the DOUTU cache and scanned into the media store,
                    // and then the result screen opens; if the copy fails, a failure toast is
                    // shown and editing comes back on.
                    if (TextUtils.isEmpty(templatePicPath)) {
                        // no clip face
                        File drawableFile = new File(CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU), CommonUtils.getTimestampedName(".jpg"));
                        if (FileUtils.copyFile(new File(finalResultPath), drawableFile)) {
                            FileUtils.scanMediaFile(DouTuClipFaceEditActivity.this, drawableFile);
                            ToolImageMixResultActivity.start(DouTuClipFaceEditActivity.this, drawableFile.getAbsolutePath(), finalPreviewPath, templatePicPath, materials, false);
                        } else {
                            AppToast.showToastText("合成失败！");
                            restoreEditing();
                        }
                    } else {
                        // With a clip face, the mix screen gets the result, the selection
                        // rectangle, the preview, the template and the materials.
                        ToolImageMixActivity.start(DouTuClipFaceEditActivity.this, finalResultPath, selectionRect, finalPreviewPath, templatePicPath, materials);
                    }

                    StatisticsUtil.reportEvent("UserAddedTextBoxCount", String.valueOf(clipFaceView.getTextDrawableCount()));
                    composing = false;

                    // The state label comes from the two flags. For example, a saved clip with no
                    // selected text gives "只扣脸", and neither flag gives "图片修改".
                    StatisticsUtil.reportEvent("imgEditState", isClipFaceResult && isTextResult ? "扣脸和文字" : isClipFaceResult ? "只扣脸" : isTextResult ? "只文字" : "图片修改");
                }
            });
        }
    }
}
