/*
 * Builds a strip 44dp tall, aligned to the bottom of its parent, holding a horizontally scrolling
 * row of radio buttons made from a list of strings. Tapping a button reports its position and text
 * to the registered OnItemClickListener. The listener is read when a tap happens, so
 * setOnItemClick may be called before or after setSelectList. The keyboard show, hide and focus
 * hooks inherited from BaseKeyboardView do nothing here.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.utils.DimensUtils;

import java.util.List;

public class KeyboardRadioView extends BaseKeyboardView {
	private OnItemClickListener mClickListener;
	
	private HorizontalScrollView mScrollView;
	private RadioGroup mGroup;

	public KeyboardRadioView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * HorizontalScrollView takes a single child, so the RadioGroup is wrapped in a LinearLayout.
	 * The group's 12dp right margin leaves the same gap after the last button as each button's
	 * 12dp left margin leaves before it.
	 */
	private void init() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DimensUtils.dip2pixel(getContext(), 44));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		mScrollView = new HorizontalScrollView(getContext());
		mScrollView.setBackgroundColor(getResources().getColor(R.color.color_keyboard_select));
		mScrollView.setHorizontalScrollBarEnabled(false);
		addView(mScrollView, layoutParams);
		
		LinearLayout parent = new LinearLayout(getContext());
		parent.setOrientation(LinearLayout.HORIZONTAL);
		parent.setGravity(Gravity.CENTER_VERTICAL);
		mGroup = new RadioGroup(getContext());
		mGroup.setOrientation(LinearLayout.HORIZONTAL);
		mGroup.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = DimensUtils.dip2pixel(getContext(), 12);
		parent.addView(mGroup, params);
		mScrollView.addView(parent);
		
		// KeyboardSelectLayout.addKeyboardView passes its own RelativeLayout params, which replace
		// these. DefaultAction casts the params to RelativeLayout.LayoutParams, so they must stay
		// of that type.
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * A null or empty list returns before removeAllViews, so the previous buttons stay on screen.
	 * Otherwise the row is rebuilt, e.g. ["a","b"] gives two buttons, and tapping the second calls
	 * onClick(1, "b").
	 */
	public void setSelectList(List<String> selectList) {
		if (selectList == null || selectList.isEmpty()) {
			return;
		}
		
		mGroup.removeAllViews();
		int len = selectList.size();
		for (int i = 0; i < len; i ++) {
			final String text = selectList.get(i);
			RadioButton button = new RadioButton(getContext());
			button.setBackgroundResource(R.drawable.btn_input_select_selector);
			// With no button drawable the radio circle is hidden, so the checked state shows only
			// through the background selector.
			button.setButtonDrawable(null);
			button.setPadding(DimensUtils.dip2pixel(getContext(), 16), 0, DimensUtils.dip2pixel(getContext(), 16), 0);
			button.setTextSize(14);
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setText(text);
			// The loop variable cannot be captured by the anonymous listener, so a final copy
			// fixes each button's own index.
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.onClick(index, text);
					}
				}
			});
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, DimensUtils.dip2pixel(getContext(), 32));
			params.setMargins(DimensUtils.dip2pixel(getContext(), 12), 0, 0, 0);
			mGroup.addView(button, params);
		}
	}

	@Override
	public void onFoucsChange(View focusParent) {
		
	}

	@Override
	public void onKeyboardShow() {
		
	}

	@Override
	public void onKeyboardHide() {
		
	}
	
	public interface OnItemClickListener {
		public void onClick(int index, String text);
	}
	
	/**
	 * Replaces any earlier listener; passing null makes taps do nothing.
	 */
	public void setOnItemClick(OnItemClickListener listener) {
		mClickListener = listener;
	}

}
