/*
 * Lets the user type a text sticker, choose a color and a style, and returns it as a
 * TextStickerData that points to a rendered PNG. onCreateView wires the views, and restoreState
 * pushes textData into the widgets; each time the fragment becomes visible, notifyViewShown
 * restores state again and opens the keyboard. Every style, color or background change goes
 * through applyStyle, which writes textData and restyles the field through applyTextStyle. When
 * the keyboard is reported hidden while the fragment is visible, commitText draws the text view
 * into a bitmap, writes it as a PNG on an io thread and reports to the listener on the main
 * thread. Empty text, a missing sticker directory or a failed write report null instead.
 */
package com.vi.minivideo.main.camera.edit.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvera.ailove.view.DensityUtils;
import com.vi.basesdk.util.FileUtil3;
import com.vi.baseui.common.KeyboardMonitor;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.EffectAddingBaseFragment;
import com.vi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.vi.minivideo.widget.edittext.LengthLimitFilter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

import logging.Logger;

/**
 * 填加文字特效
 */

public class TextEffectAddingFragment extends EffectAddingBaseFragment {

    private static final String TAG = "TextEffectAdd";

    private EditText editText;
    private CheckBox bgCheckBox;
    private RadioGroup styleGroup;
    private RadioGroup colorGroup;
    /**
     * Shared state that every handler edits in place. applyEffectData may swap in the caller's own
     * object, which is then modified directly.
     */
    private TextStickerData textData = new TextStickerData();
    /**
     * The view that captureSnapshot draws into the sticker bitmap.
     */
    private View snapshotView;
    /**
     * Same order as TextStickerData.COLOR_DICTS. An index here is textData.colorStyle, and it is
     * also the tag and child position of the matching color radio.
     */
    private final int[] textColors = {
        Color.WHITE,
        Color.parseColor("#FFD01F"),
        Color.parseColor("#31CB6A"),
        Color.parseColor("#4AACFF"),
        Color.parseColor("#DF424D"),
        Color.BLACK
    };

    private ViewGroup toolsContainer;
    private TextView strokeTextView;
    private KeyboardMonitor keyboardMonitor;

    @Override
    public void applyEffectData(@Nullable Object object) {
        if (object instanceof TextStickerData) {
            textData = (TextStickerData) object;
            // Before the views exist, only the data is stored; restoreState applies it once
            // onCreateView runs. Objects of any other type are ignored.
            if (colorGroup == null) {
                return;
            }
            ((RadioButton) colorGroup.getChildAt(textData.colorStyle)).setChecked(true);
        } else if (object == null) {
            // Null means a new sticker, so reset to empty text, the first color, classic style and
            // background on.
            textData = new TextStickerData();
            textData.text = "";
            textData.colorStyle = TextStickerData.TEXT_STYLE_CLASSIC;
            textData.textStyle = TextStickerData.TEXT_STYLE_CLASSIC;
            textData.checkBg = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text_effect_adding, container, false);
        editText = rootView.findViewById(R.id.sticker_text);
        setCursorDrawable(editText);
        bgCheckBox = rootView.findViewById(R.id.bgStyle);
        rootView.setOnClickListener(this::onRootClick);
        toolsContainer = rootView.findViewById(R.id.container_text_tools);
        strokeTextView = rootView.findViewById(R.id.stroke_sticker_text);
        editText.setOnEditorActionListener(this::onEditorAction);
        editText.setTextIsSelectable(false);

        // Caps input with a LengthLimitFilter set to 50, which calls showLimitToast as its
        // callback.
        editText.setFilters(
            new InputFilter[]{
                new LengthLimitFilter(50,
                    TextEffectAddingFragment::showLimitToast)
            });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int
                count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int
                before, int count) {
                // Mirrors every keystroke into strokeTextView, the overlay shown in accent style,
                // and keeps textData.text current.
                strokeTextView.setText(editText.getText());
                textData.text = editText.getText().toString();

                //只有现代体执行这个算法
                if (textData.textStyle == TextStickerData.TEXT_STYLE_MODERN) {
                    // The modern gradient's width depends on the field's width, so it is rebuilt
                    // on each edit.
                    applyTextStyle(editText, textColors[textData.colorStyle], textData.textStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The saved sticker uses the field's own pixel text size.
        textData.textSize = editText.getTextSize();
        // Max width is the screen width in dp minus 30dp, converted back to pixels; a 360dp screen
        // gives 330dp. Max height is a third of the screen. The stroke overlay copies both so it
        // wraps at the same bounds.
        editText.setMaxWidth(DensityUtils.dp2px(DensityUtils.px2dp(DensityUtils.getScreenWidth()) - 30));//边距
        editText.setMaxHeight(DensityUtils.getScreenHeight() / 3);
        strokeTextView.setMaxWidth(editText.getMaxWidth());
        strokeTextView.setMaxHeight(editText.getMaxHeight());
        snapshotView = rootView.findViewById(R.id.snapshot_text);
        // initViews must run before restoreState, because restoreState indexes into the color
        // radios that initViews creates.
        initViews(rootView);
        initData();
        restoreState();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores state and reopens the keyboard every time the fragment becomes visible again.
        if (isVisible()) {
            notifyViewShown();
        }
        Logger.debugFormat(TAG, "onHiddenChanged %s %s", hidden, isVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        // keyboardMonitor is created in onViewCreated, which runs before the first onResume, so it
        // is set by the time these lifecycle calls run.
        keyboardMonitor.stopMonitor();
        Logger.debug(TAG, "TextEffectAddingFragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardMonitor.startMonitor();
        Logger.debug(TAG, "TextEffectAddingFragment onResume");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyboardMonitor = new KeyboardMonitor(getActivity());
        keyboardMonitor.setOnKeyboardListener(new KeyboardMonitor.OnKeyboardListener() {

            @Override
            public void onKeyboardShown(float keyboardHeight) {
                // Slides the tools row up by the keyboard height over 100ms so it stays above the
                // keyboard.
                ValueAnimator animator = ValueAnimator.ofFloat(0f, keyboardHeight);
                animator.setDuration(100L);
                animator.addUpdateListener(this::updateTranslationOnShow);
                animator.start();
            }

            @Override
            public void onKeyboardHidden(float keyboardHeight) {
                // Editing is committed here. Done, Enter, a tap on the root and the save button
                // all just hide the keyboard, so they all end up in commitText through this
                // callback.
                if (isVisible()) {
                    ValueAnimator animator = ValueAnimator.ofFloat(0f, keyboardHeight);
                    animator.setDuration(100L);
                    animator.addUpdateListener(this::updateTranslationOnHide);
                    animator.start();

                    commitText();
                    hideKeyboard();
                }
            }

            private void updateTranslationOnShow(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                toolsContainer.setTranslationY(-value);
            }

            private void updateTranslationOnHide(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                toolsContainer.setTranslationY(-value);
            }
        });
        // The first showing restores state and opens the keyboard here, since onHiddenChanged does
        // not fire for the initial display.
        notifyViewShown();
    }

    /**
     * Errors while hiding the keyboard are logged, not thrown, so callers carry on.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Throwable throwable) {
            Logger.errorWithThrowable(TAG, "endEditing ", throwable);
        }
    }

    /**
     * Clears focus, then either reports null and dismisses, or snapshots the text and saves it
     * asynchronously.
     */
    private void commitText() {
        editText.clearFocus();
        final String emojiDir = getStickerDir();
        // The field and listener are copied into locals for the checks and the async callbacks.
        final TextStickerData textData = this.textData;
        final OnAddingEffectListener listener = this.listener;
        if (textData == null || editText.getText().toString().isEmpty() || TextUtils.isEmpty(emojiDir)) {
            Logger.info(TAG, "Text empty? ");
            if (listener != null) {
                listener.onSelectedEffect(this, null);
                listener.onDismiss(this);
            }
        } else {
            // Builds a unique file name from the current time in milliseconds; for example, time
            // 12345 gives dir/text_12345.png.
            final String emojiPath = String.format(Locale.US, "%s/text_%d.png", emojiDir, System.currentTimeMillis());
            // The snapshot is taken on the main thread because it draws views; only the PNG
            // compression moves to the io thread.
            final Bitmap bitmap = captureSnapshot();
            textData.bitmap = new File(emojiPath);
            textData.text = editText.getText().toString();
            textData.checkBg = bgCheckBox.isChecked();

            // Both outcomes return to the main thread; a write error goes to onSaveFailed instead
            // of surfacing as an unhandled error.
            Observable.just(bitmap)
                .subscribeOn(Schedulers.io())
                .map((bit) -> saveBitmap(emojiPath, bit))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> onSaveSuccess(listener, it), ex -> onSaveFailed(listener, ex));
        }
        Logger.infoFormat(TAG, "isFinishing Add %s", isVisible());
    }

    /**
     * The bitmap is recycled in finally whether or not compression throws, so it cannot be used
     * after this call. Any exception still propagates into the Observable's error path.
     */
    private static String saveBitmap(String emojiPath, Bitmap bit) throws Exception {
        try {
            FileUtil3.compressToFile(bit, emojiPath, Bitmap.CompressFormat.PNG, 100);
        } finally {
            bit.recycle();
        }
        return emojiPath;
    }

    /**
     * Reports the fragment's current textData, whose bitmap file was set before the write started.
     */
    private void onSaveSuccess(OnAddingEffectListener listener, String path) throws Exception {
        if (listener != null) {
            listener.onSelectedEffect(this, textData);
            listener.onDismiss(this);
        }
        Logger.info(TAG, "save emoji Success?");
    }

    /**
     * Shows a failure toast and reports null, the same as an empty commit.
     */
    private void onSaveFailed(OnAddingEffectListener listener, Throwable throwable) throws Exception {
        ToastHelper.showToastResource(R.string.failed_to_add_emoji);
        Logger.errorWithThrowable(TAG, "save emoji failed,", throwable);
        if (listener != null) {
            listener.onSelectedEffect(this, null);
            listener.onDismiss(this);
        }
    }

    /**
     * 列表的预览
     */
    private void applyStylePreviews(View view) {
        //复用这个方法来初始化PreView，view是之前创建好的
        applyTextStyle((TextView) view.findViewById(R.id.colorAccent), Color.parseColor("#DF424D"),
            TextStickerData.TEXT_STYLE_ACCENT);
        // applyTextStyle makes classic text black on white when the background box is checked. The
        // preview's text color is then forced back to white.
        applyTextStyle((TextView) view.findViewById(R.id.styleClassic), TextStickerData.COLOR_DICTS[0], TextStickerData.TEXT_STYLE_CLASSIC);
        ((TextView) view.findViewById(R.id.styleClassic)).setTextColor(textColors[0]);
        // This preview's gradient width comes from its measured width.
        applyTextStyle((TextView) view.findViewById(R.id.colorModern), TextStickerData.COLOR_DICTS[0], TextStickerData.TEXT_STYLE_MODERN);
        applyTextStyle((TextView) view.findViewById(R.id.colorNeon), TextStickerData.COLOR_DICTS[4], TextStickerData.TEXT_STYLE_NEON);
    }

    /**
     * Adds one radio per palette color and sets the index as its tag, so onColorChecked can read
     * the index from the tag.
     */
    private void initViews(View rootView) {
        rootView.findViewById(R.id.saveText).setOnClickListener(this::onSaveClick);

        Context ctx = getContext();
        colorGroup = rootView.findViewById(R.id.colorGroup);
        for (int i = 0; i < textColors.length; i++) {
            int color = textColors[i];
            RadioButton radio = new RadioButton(ctx);
            radio.setTag(i);
            // A transparent button image hides the radio circle; the background selector draws the
            // swatch and the check mark.
            radio.setButtonDrawable(android.R.color.transparent);
            radio.setBackground(createColorSelector(color));

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, DensityUtils.dp2px(10), 0);
            radio.setLayoutParams(params);

            colorGroup.addView(radio);
        }
        colorGroup.setOnCheckedChangeListener(this::onColorChecked);

        styleGroup = rootView.findViewById(R.id.styleGroup);
        // Classic is checked before the listener is attached, so this initial check does not
        // trigger onStyleChecked.
        styleGroup.check(R.id.styleClassic);
        styleGroup.setOnCheckedChangeListener(this::onStyleChecked);

        // Posted so the preview views have been measured first. The modern preview's gradient
        // width comes from getMeasuredWidth(). The previews share the field's stroke overlay, so
        // the field's own style is applied again after them.
        rootView.postDelayed(() -> {
            applyStylePreviews(rootView);
            applyTextStyle(editText, textColors[textData.colorStyle], textData.textStyle);
        }, 100);
        ((CheckBox) rootView.findViewById(R.id.bgStyle)).setOnCheckedChangeListener(this::onBgCheckedChanged);

    }

    /**
     * Only hides the keyboard; the keyboard-hidden callback then commits.
     */
    private void onSaveClick(View view) {
        hideKeyboard();
    }

    /**
     * Maps each style radio id to its style code; the current color is kept, and other ids are
     * ignored.
     */
    private void onStyleChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.styleClassic) {
            applyStyle(editText, textData.colorStyle, TextStickerData.TEXT_STYLE_CLASSIC);
        } else if (checkedId == R.id.colorModern) {
            applyStyle(editText, textData.colorStyle, TextStickerData.TEXT_STYLE_MODERN);
        } else if (checkedId == R.id.colorNeon) {
            applyStyle(editText, textData.colorStyle, TextStickerData.TEXT_STYLE_NEON);
        } else if (checkedId == R.id.colorAccent) {
            applyStyle(editText, textData.colorStyle, TextStickerData.TEXT_STYLE_ACCENT);
        }
    }

    private void onColorChecked(RadioGroup group, int checkedId) {
        View checked = group.findViewById(checkedId);
        // The tag set in initViews holds the color index.
        applyStyle(editText, (Integer) checked.getTag(), textData.textStyle);
    }

    private void onBgCheckedChanged(CompoundButton button, boolean checked) {
        // Re-applies the current style; applyTextStyle reads the checkbox state directly.
        applyStyle(editText, textData.colorStyle, textData.textStyle);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, Search, or an Enter key-down without Shift hides the keyboard and consumes the
        // event. Shift+Enter and other actions are left to the field's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            actionId == EditorInfo.IME_ACTION_DONE ||
            (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || !event.isShiftPressed()) {
                hideKeyboard();
                // the listener has consumed the event
                return true;
            }
        }
        return false;
    }

    private void onRootClick(View view) {
        hideKeyboard();
    }

    private static void showLimitToast() {
        ToastHelper.showToastResource(R.string.edit_text_reach_limit);
    }

    /**
     * The single entry point for style and color changes. It stores both values in textData, then
     * updates the controls and the field. colorSel must be a valid index into textColors.
     */
    private void applyStyle(TextView editText, int colorSel, int style) {
        textData.colorStyle = colorSel;
        textData.textStyle = style;
        applyStyleVisibility(style);
        applyTextStyle(editText, textColors[colorSel], style);
    }

    /**
     * Only classic offers the background checkbox. Modern hides the color row with INVISIBLE,
     * which keeps its space. Neon and accent show the row.
     */
    private void applyStyleVisibility(int style) {
        switch (style) {
            case TextStickerData.TEXT_STYLE_CLASSIC:
                showBgCheckBox();
                showStyleGroup();
                break;
            case TextStickerData.TEXT_STYLE_NEON:
                hideBgCheckBox();
                showStyleGroup();
                break;
            case TextStickerData.TEXT_STYLE_MODERN:
                hideBgCheckBox();
                hideStyleGroup();
                break;
            case TextStickerData.TEXT_STYLE_ACCENT:
                hideBgCheckBox();
                showStyleGroup();
                break;
        }
    }

    /**
     * Resets the field's color, background, shadow, shader, paint style and stroke width, and
     * hides the stroke overlay, so each style starts from the same plain state. It then applies
     * the chosen style.
     */
    private void applyTextStyle(TextView editText, @ColorInt int color, int style) {
        Drawable drawable = editText.getBackground();
        editText.setTextColor(color);
        setDrawableColor(drawable, Color.TRANSPARENT);
        strokeTextView.setVisibility(View.INVISIBLE);
        editText.getPaint().setShader(null);
        editText.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        editText.getPaint().clearShadowLayer();
        editText.getPaint().setStyle(Paint.Style.FILL);
        editText.getPaint().setStrokeWidth(0);
        switch (style) {
            case TextStickerData.TEXT_STYLE_CLASSIC:
                // With the background on, the background takes the chosen color and the text
                // switches to black or white to contrast with it.
                if (bgCheckBox.isChecked()) {
                    setDrawableColor(drawable, color);
                    if (color == Color.WHITE) {
                        editText.setTextColor(Color.BLACK);
                    } else {
                        editText.setTextColor(Color.WHITE);
                    }
                }

                editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                editText.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                break;
            case TextStickerData.TEXT_STYLE_ACCENT:
                // The field's paint draws only outlines, and strokeTextView, which mirrors the
                // same text, is shown behind them.
                strokeTextView.setVisibility(View.VISIBLE);
                //描边
                editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                editText.getPaint().setStyle(Paint.Style.STROKE);
                editText.getPaint().setColor(color);
                editText.getPaint().setStrokeWidth(DensityUtils.dp2px(1));
                break;
            case TextStickerData.TEXT_STYLE_MODERN:
                editText.setTextColor(Color.WHITE);
                editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                final int[] colors = TextStickerData.GRADIENTCOLOR_DISTS;
                // Color stops at 0, 1/4, 1/2 and the full measured width; a field 400px wide puts
                // them at 0, 100, 200 and 400px.
                final Shader mShader = new LinearGradient(0, 0, editText.getMeasuredWidth(), 0, colors,
                    new float[]{0, (float) 1 / 4, (float) 2 / 4, 1}, Shader.TileMode.CLAMP);
                editText.getPaint().setShader(mShader);
                break;
            case TextStickerData.TEXT_STYLE_NEON:
                editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                editText.setTextColor(Color.WHITE);
                // White text with a 4dp glow in the chosen color.
                editText.setShadowLayer(DensityUtils.dp2px(4), 0f, 0f, color);
                break;
        }
        // Requests a redraw, because changes made directly on the paint do not invalidate the
        // view.
        editText.postInvalidate();
    }

    private void setDrawableColor(Drawable drawable, @ColorInt int color) {
        // Only a GradientDrawable is recolored; any other background is logged and left unchanged.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else {
            Logger.info(TAG, "Drawable:" + drawable);
        }
    }

    private Drawable createColorSelector(int color) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = createColorDrawable(color);
        // The check mark has to contrast with the swatch: a white swatch gets the black mark, any
        // other color gets the white one.
        Drawable selected = createCheckDrawable(color == Color.WHITE);
        LayerDrawable pressed = new LayerDrawable(new Drawable[]{normal, selected});
        // StateListDrawable uses the first state that matches. The empty state set matches
        // everything, so the checked state has to be added before it.
        drawable.addState(new int[]{android.R.attr.state_checked}, pressed);
        drawable.addState(new int[0], normal);
        return drawable;
    }

    private Drawable createColorDrawable(int color) {
        LayerDrawable drawable = (LayerDrawable) getActivity().getResources().
            getDrawable(R.drawable.palette_color_other);
        ((GradientDrawable) drawable.findDrawableByLayerId(R.id.bg_color)).setColor(color);
        return drawable;
    }

    private Drawable createCheckDrawable(boolean isWhite) {
        int[] images = new int[]{
            R.drawable.ic_selected_black,
            R.drawable.ic_selected_white
        };
        return getActivity().getResources().getDrawable(isWhite ? images[0] : images[1]);
    }

    private void hideStyleGroup() {
        colorGroup.setVisibility(View.INVISIBLE);
    }

    private void showStyleGroup() {
        colorGroup.setVisibility(View.VISIBLE);
    }

    private void hideBgCheckBox() {
        // Unchecking fires onBgCheckedChanged, which re-applies the style already stored. In that
        // nested call the box is already unchecked, so setChecked makes no further callback.
        bgCheckBox.setChecked(false);
        bgCheckBox.setVisibility(View.GONE);

        ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) colorGroup.getLayoutParams();
        // Without the checkbox, the color row's start margin drops from 50dp to 4dp to take its
        // place.
        layout.setMarginStart(DensityUtils.dp2px(4));
        colorGroup.setLayoutParams(layout);
    }

    private void showBgCheckBox() {
        bgCheckBox.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) colorGroup.getLayoutParams();
        layout.setMarginStart(DensityUtils.dp2px(50));
        colorGroup.setLayoutParams(layout);
    }

    private void showKeyboard() {
        // Nothing happens while the fragment is not visible.
        if (!isVisible()) {
            Logger.debug(TAG, " showKeyboard isHidden skip?? false");
            return;
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        // ADJUST_PAN keeps the window size fixed when the keyboard opens; the tools row is moved
        // separately by the keyboard listener.
        getActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );

        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        Logger.debug(TAG, " showKeyboard");
    }

    private void initData() {
        // textData is initialized at its declaration, so defaults are filled here only if it has
        // become null.
        if (textData == null) {
            textData = new TextStickerData();
            textData.text = "";
            textData.colorStyle = TextStickerData.TEXT_STYLE_CLASSIC;
            textData.textStyle = TextStickerData.TEXT_STYLE_CLASSIC;
            textData.checkBg = bgCheckBox.isChecked();
        }
    }

    /**
     * 恢复之前的样式
     */
    private void restoreState() {
        // Each setChecked call below may fire its listener. Those listeners go through applyStyle,
        // which reads the textData values being restored. The style radio is found by child
        // position, so the children must be ordered like the style codes: classic, modern, neon,
        // accent.
        bgCheckBox.setChecked(textData.checkBg);
        ((RadioButton) colorGroup.getChildAt(textData.colorStyle)).setChecked(true);
        ((RadioButton) styleGroup.getChildAt(textData.textStyle)).setChecked(true);
        applyStyle(editText, textData.colorStyle, textData.textStyle);
        //注意，这里需要先设置TextWatch，不然永远不会刷新
        editText.setText(textData.text);
        // Puts the cursor at the end of the restored text.
        editText.setSelection(textData.text.length());
    }

    private void notifyViewShown() {
        restoreState();
        showKeyboard();
    }

    public static void setCursorDrawable(EditText mEdit) {
        // Returns early for one manufacturer and leaves the default cursor in place.
        if ("MeiZu".equalsIgnoreCase(Build.MANUFACTURER)) {
            Logger.info(TAG, "Fuck Meizu Skip!");
            return;
        }

        try {
            final int curId = R.drawable.cursor_biugo;
            // Uses reflection on TextView's private fields. Any failure, such as a renamed field,
            // is caught and logged, and the cursor stays as it was.
            Field mCursorDrawable = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawable.setAccessible(true);
            mCursorDrawable.set(mEdit, curId);

            Field mEditor = TextView.class.getDeclaredField("mEditor");
            mEditor.setAccessible(true);
            Object obj = mEditor.get(mEdit);
            Class clz = obj.getClass();

            final Field drawableForCursor;
            // Before Android P, the editor holds an array of two cursor drawables and both are
            // replaced. From P on, it holds a single drawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                drawableForCursor = clz.getDeclaredField("mDrawableForCursor");
                drawableForCursor.setAccessible(true);
                Drawable[] drawables = new Drawable[2];
                drawables[0] = mEdit.getContext().getResources().getDrawable(curId);
                drawables[1] = mEdit.getContext().getResources().getDrawable(curId);
                drawableForCursor.set(obj, drawables);
            } else {
                drawableForCursor = clz.getDeclaredField("mCursorDrawable");
                drawableForCursor.setAccessible(true);
                drawableForCursor.set(obj, mEdit.getContext().getResources().getDrawable(curId, null));
            }
            Logger.info(TAG, "setCursorDrawable Success!");
        } catch (Throwable error) {
            Logger.errorWithThrowable(TAG, "setCursorDrawable Error!", error);
        }
    }

    /**
     * 截屏
     */
    public Bitmap captureSnapshot() {
        // Hides the cursor and clears composing text so neither appears in the capture. The bitmap
        // takes the field's size, so the field must be laid out with a non-zero width and height,
        // or createBitmap throws.
        editText.setCursorVisible(false);
        editText.clearComposingText();
        strokeTextView.clearComposingText();

        // create bitmap screen capture
        Bitmap bitmap = Bitmap.createBitmap(editText.getWidth(), editText.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Adds anti-aliasing and bitmap filtering to everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        snapshotView.draw(canvas);
        // The cursor comes back after drawing. The field keeps the focus cleared by commitText.
        editText.setCursorVisible(true);
        return bitmap;
    }
}
