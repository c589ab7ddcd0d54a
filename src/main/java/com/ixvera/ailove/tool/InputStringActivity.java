/*
 * Single-line text entry screen for one MaterialFormItem, returning the typed text to the caller.
 * startForResult passes the item and a prefilled value. onCreate calls bindViews before
 * loadIntentData, because the latter fills views that bindViews finds. Tapping OK, tapping the
 * root view or closing the keyboard all end in finishWithResult, which returns the text and the
 * item id with RESULT_OK. formItem.length, when above 0, caps the input and drives the counter.
 */
package com.ixvera.ailove.tool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralavo.commonutil.util.KeyboardUtil;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.ixvera.ailove.R;
import com.ixvera.bi.videoeditor.utils.SoftKeyboardStateHelper;

import java.util.Locale;

/**
 * 单行文本输入界面
 */
public class InputStringActivity extends Activity {
	
	private static final String EXT_FORM_ITEM = "ext_form_item";
	private static final String EXT_INPUT_CONTENT = "ext_input_content";
	/**
	 * Holds the same string as EXT_INPUT_CONTENT; callers read the result text under it.
	 */
	public static final String EXT_OUTPUT_CONTENT = "ext_input_content";
	public static final String EXT_OUTPUT_FORM_ITEM_ID = "form_item_id";
	
	private ViewGroup rootView;
	private TextView titleView;
	private TextView randomButton;
	private EditText valueEdit;
	private TextView lengthLimitView;
	private ImageView okButton;
	
	private MaterialFormItem formItem;
	
	private SoftKeyboardStateHelper keyboardHelper;
	
	private SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardListener;
	private String initialContent;
	
	/**
	 * 默认不可随机
	 * <p>
	 * 内容
	 * 一个EditText，长度限制处理，回显
	 */
	private void loadIntentData() {
		// If no form item was passed, it returns before the length rules, the keyboard listener
		// and the cursor move are set up; onDestroy's null check covers the missing helper.
		this.formItem = (MaterialFormItem) getIntent().getSerializableExtra(EXT_FORM_ITEM);
		initialContent = getIntent().getStringExtra(EXT_INPUT_CONTENT);
		if (null == formItem) {
			return;
		}
		// For example, a length of 10 blocks an 11th character and shows "0/10" for empty text.
		if (formItem.length > 0) {
			valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(formItem.length)});
			lengthLimitView.setVisibility(View.VISIBLE);
		} else {
			// An empty filter array removes any earlier limit.
			valueEdit.setFilters(new InputFilter[0]);
			lengthLimitView.setVisibility(View.GONE);
		}
		valueEdit.setText(initialContent);
		valueEdit.setHint(formItem.printhit);
		valueEdit.setSingleLine(true);
		// Built after setText, so a prefill of "abc" with length 8 shows "3/8".
		lengthLimitView.setText(String.format(Locale.getDefault(), "%d/%d",
		valueEdit.getText().length(), formItem.length));
		keyboardHelper = new SoftKeyboardStateHelper(rootView);
		keyboardListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardSize) {
			
			}
			
			@Override
			public void onSoftKeyboardClosed() {
				//点击返回键监听键盘收起事件
				finishWithResult();
			}
		};
		keyboardHelper.addSoftKeyboardStateListener(keyboardListener);
		// Called on the UI thread, so this runs at once and puts the cursor after the prefilled
		// text.
		runOnUiThread(() -> moveCursorToEnd());
	}
	
	private void bindViews() {
		rootView = findViewById(R.id.root_view);
		titleView = findViewById(R.id.title_tv);
		valueEdit = findViewById(R.id.value_et);
		lengthLimitView = findViewById(R.id.length_limit_tv);
		okButton = findViewById(R.id.ok_btn);
		randomButton = findViewById(R.id.random_btn);
		// The random button is always hidden on this screen.
		randomButton.setVisibility(View.GONE);
		rootView.setOnClickListener(view -> onRootClick(view));
		valueEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// OK is enabled only while there is text; the counter updates only when it is
				// shown.
				okButton.setEnabled(editable.length() > 0);
				if (lengthLimitView.getVisibility() == View.VISIBLE && null != formItem) {
					lengthLimitView.setText(String.format(Locale.getDefault(), "%d/%d",
					valueEdit.getText().length(), formItem.length));
				}
			}
		});
		okButton.setOnClickListener(view -> onOkClick(view));
	}
	
	private void onRootClick(View view) {
		KeyboardUtil.hideSoftInput(InputStringActivity.this);
		finishWithResult();
	}
	
	private void onOkClick(View view) {
		KeyboardUtil.hideSoftInput(InputStringActivity.this);
		finishWithResult();
	}
	
	/**
	 * formItem must not be null, since finishWithResult reads its id.
	 */
	public static void startForResult(Activity activity, @NonNull MaterialFormItem formItem, String fillValue, int requestCode) {
		Intent intent = new Intent(activity, InputStringActivity.class);
		intent.putExtra(EXT_FORM_ITEM, formItem);
		intent.putExtra(EXT_INPUT_CONTENT, fillValue);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Always returns RESULT_OK with the current text, even when it is empty, plus the form item's
	 * id.
	 */
	void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra(InputStringActivity.EXT_OUTPUT_CONTENT, valueEdit.getText().toString());
		intent.putExtra(InputStringActivity.EXT_OUTPUT_FORM_ITEM_ID, formItem.id);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** Android 8.0 上不强制竖屏 */
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.ve_input_string_activity);
		bindViews();
		loadIntentData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper exists only if a form item was passed, so this guards that case.
		if (null != keyboardHelper) {
			keyboardHelper.removeSoftKeyboardStateListener(keyboardListener);
		}
	}
	
	private void moveCursorToEnd() {
		valueEdit.setSelection(valueEdit.getText().length());
	}
	
}
