/*
 * Panel for editing a text overlay: a preview line, an edit field, and two color pickers, one for
 * text color and one for background color. Tapping the preview switches from the tips view to the
 * edit view and opens the keyboard. When the keyboard closes, a registered listener brings back
 * the pickers and returns to the tips view. Each text change is mirrored into the preview and
 * toggles the clear and OK controls. Changes to the panel's own visibility are forwarded to an
 * optional listener, and the keyboard listener is unregistered on detach.
 */
package com.ixvera.ailove.biz.tool.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.util.KeyboardUtil;
import com.dralavo.commonutil.util.KeyboardVisibilityListener;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.view.ColorPickerView;

public class ToolTextFontEditLayout extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * Nine ARGB text colors offered by the text picker.
     */
    private static final int[] textColorPalette = new int[]{
            0xffffffff, 0xff000000, 0xffff4948, 0xffff7d3e, 0xffffdd46, 0xff3fde82, 0xff4fe7f2,
            0xff6cb0ff, 0xffbd8cff
    };

    /**
     * Ten background choices; the first has alpha 0, so it leaves the text without a visible
     * background.
     */
    private static final int[] bgColorPalette = new int[]{
            0x00000000, 0xffffffff, 0xff000000, 0xffff4948, 0xffff7d3e, 0xffffdd46, 0xff3fde82,
            0xff4fe7f2, 0xff6cb0ff, 0xffbd8cff
    };

    private ViewGroup tipsLayout;
    private ViewGroup editLayout;
    private View bgColorPickerLayout;
    private View textColorPickerLayout;
    private TextView okButton;
    private EditText editText;
    private ColorPickerView textColorPicker;
    private ColorPickerView bgColorPicker;
    private TextView previewTextView;
    private View clearTipsView;
    private View clearEditView;
    private KeyboardVisibilityListener keyboardListener;
    private Activity activity;
    private OnVisibilityChangedListener visibilityListener;

    public ToolTextFontEditLayout(Context context) {
        super(context);
        initView(context);
    }

    public ToolTextFontEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ToolTextFontEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, and inflation must come before the findViewById calls. The
     * keyboard calls use the activity resolved here.
     */
    private void initView(Context context) {
        activity = AppContextUtils.getActivityFromContext(context);
        ToolTextFontEditLayout.inflate(context, R.layout.tool_font_edit_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        tipsLayout = findViewById(R.id.tips_layout);
        editLayout = findViewById(R.id.edit_layout);
        okButton = findViewById(R.id.btn_ok);
        previewTextView = findViewById(R.id.text_view);

        clearTipsView = findViewById(R.id.view_clear_tips);
        clearEditView = findViewById(R.id.view_clear_edit);

        editText = findViewById(R.id.edit_text);
        textColorPickerLayout = findViewById(R.id.text_color_picker_layout);
        bgColorPickerLayout = findViewById(R.id.bg_color_picker_layout);

        editText.addTextChangedListener(this);
        previewTextView.setOnClickListener(this);
        clearTipsView.setOnClickListener(this);
        clearEditView.setOnClickListener(this);
        okButton.setOnClickListener(this);

        textColorPicker = findViewById(R.id.text_color_picker_view);
        textColorPicker.setColorList(textColorPalette);
        textColorPicker.setLayoutMode(1, 5);
        bgColorPicker = findViewById(R.id.bg_color_picker_view);
        bgColorPicker.setColorList(bgColorPalette);
        bgColorPicker.setLayoutMode(1, 5);

        // Hiding the keyboard by any means, whether through the OK button, hideEditor or a system
        // gesture, puts the panel back in tips mode with the pickers visible; while the keyboard
        // is up, both pickers are hidden.
        KeyboardUtil.registerKeyboardListener(this, keyboardListener = new KeyboardVisibilityListener(activity) {
            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
                if (keyboardVisible) {
                    textColorPickerLayout.setVisibility(GONE);
                    bgColorPickerLayout.setVisibility(GONE);
                } else {
                    textColorPickerLayout.setVisibility(VISIBLE);
                    bgColorPickerLayout.setVisibility(VISIBLE);

                    editLayout.setVisibility(GONE);
                    tipsLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Extra watchers run alongside this layout's own afterTextChanged, which was registered first
     * in initView.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Setting the edit field also fires afterTextChanged, which updates the clear buttons and the
     * OK button's enabled state for the new text.
     */
    public void setText(String text) {
        editText.setText(text);
        previewTextView.setText(text);
    }

    public int getTextBgColor() {
        return bgColorPicker.getSelectedColor();
    }

    public int getTextColor() {
        return textColorPicker.getSelectedColor();
    }

    public void setOnTextBgColorChangeListener(ColorPickerView.OnColorSelectedListener listener) {
        bgColorPicker.setOnColorSelectedListener(listener);
    }

    public void setOnTextColorChangeListener(ColorPickerView.OnColorSelectedListener listener) {
        textColorPicker.setOnColorSelectedListener(listener);
    }

    public void setTextColor(int color) {
        textColorPicker.setSelectedColor(color);
    }

    public void setTextBgColor(int color) {
        bgColorPicker.setSelectedColor(color);
    }

    /**
     * Checks only this view's own visibility, not whether an ancestor is hidden.
     */
    public boolean isEditorShown() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Hiding the keyboard triggers the keyboard listener, which returns the panel to tips mode for
     * the next showEditor.
     */
    public void hideEditor() {
        setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(getContext(), editText);
    }

    /**
     * With openKeyboard, the flow is the same as the user tapping the preview: edit mode, caret at
     * the end, keyboard shown.
     */
    public void showEditor(boolean openKeyboard) {
        setVisibility(View.VISIBLE);

        if (openKeyboard) {
            onClick(previewTextView);
        }
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * An empty string hides both clear buttons and disables OK; typing "a" shows both and enables
     * OK, and the preview always matches the field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        clearTipsView.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
        clearEditView.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);

        okButton.setEnabled(s.toString().length() > 0);
        previewTextView.setText(s.toString());
    }

    @Override
    public void onClick(View v) {
        if (v == clearTipsView || v == clearEditView) {
            previewTextView.setText("");
            // Clearing the field also fires afterTextChanged, which applies the same empty-text
            // state set around this line.
            editText.setText("");

            okButton.setEnabled(false);

            clearTipsView.setVisibility(View.GONE);
            clearEditView.setVisibility(View.GONE);
        } else if (v == previewTextView) {
            editLayout.setVisibility(VISIBLE);
            tipsLayout.setVisibility(GONE);

            // Moves the caret past the last character so typing continues at the end of the
            // existing text.
            editText.setSelection(editText.getText().length());
            editText.requestFocus();

            KeyboardUtil.showKeyboard(activity, editText);
        } else if (v == okButton) {
            KeyboardUtil.hideKeyboard(activity, editText);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KeyboardUtil.unregisterKeyboardListener(this, keyboardListener);
    }

    @Override
    @Deprecated
    public int getVisibility() {
        return super.getVisibility();
    }

    @Override
    @Deprecated
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The callback also fires for visibility changes of ancestors, so it is filtered to this
        // view; the null check covers the case where no listener has been set.
        if (changedView == this && this.visibilityListener != null) {
            this.visibilityListener.onVisibilityChanged(visibility);
        }
    }

    /**
     * Receives the panel's new visibility value each time the panel itself is shown or hidden.
     */
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }
}
