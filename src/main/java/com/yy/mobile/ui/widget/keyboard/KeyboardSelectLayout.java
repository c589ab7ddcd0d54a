/*
 * Attaches an optional panel (a BaseKeyboardView) above the soft keyboard and keeps it in step
 * with keyboard visibility and with the focus of one watched view. Keyboard state comes from two
 * sources: the inflated ListenIntoKeyboardShowOrHideRelativeLayout, and a SoftKeyboardStateHelper
 * on the root view. Both write the shared mKeyboardVisiable flag and lead to doSelectComponentShow
 * on open or doCloseKeyboard on close. Those methods pass the change to the OnKeyboardAction,
 * which by default sets the panel's visibility and margin, and then to the OnKeyboardListener and
 * the panel's own hooks. Only the two-argument constructor inflates the layout and registers the
 * listeners.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.ixvera.bi.videoeditor.utils.SoftKeyboardStateHelper;
import com.yy.mobile.ui.widget.listenkeyboard.KeyboardStateListener;
import com.yy.mobile.ui.widget.listenkeyboard.ListenIntoKeyboardShowOrHideRelativeLayout;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;

public class KeyboardSelectLayout extends RelativeLayout {
	private static final String TAG = "KeyboardSelectLayout";
	private View mFocusView;
	private BaseKeyboardView mKeyboardView;
	/**
	 * Shared by the layout listener, which acts only when the reported state differs from it, and
	 * by the helper callbacks, which overwrite it every time.
	 */
	private boolean mKeyboardVisiable = false;
	private OnKeyboardAction mAction = new DefaultAction();
	public interface OnKeyboardAction {
		public void onFocus(View focusView, View keyboardView, int keyHeight);
		public void onShow(View keyboardView);
		public void onHide(View keyboardView);
	}
	private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
	/**
	 * Last keyboard height in pixels reported by the helper. It stays 0 until the first open and
	 * becomes the panel's bottom margin in landscape.
	 */
	private int mKeyHeight = 0;
	/**
	 * Skips init, so no layout is inflated and no keyboard or focus events are ever delivered.
	 */
	public KeyboardSelectLayout(Context context) {
		super(context);
	}
	
	public KeyboardSelectLayout(Context context, View view) {
		super(context);
		mFocusView = view;
		init();
	}
	
	public void setKeyboardAction(OnKeyboardAction action) {
		mAction = action;
	}
	
	/**
	 * The panel starts GONE and appears only through an OnKeyboardAction. Its RelativeLayout
	 * params are what DefaultAction later casts.
	 */
	public void addKeyboardView(BaseKeyboardView keyboardView) {
		mKeyboardView = keyboardView;
		mKeyboardView.setVisibility(View.GONE);
		addView(keyboardView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}
	
	
	private void doKeyboardAction(boolean isShow) {
		if (mAction != null) {
			if (isShow) {
				mAction.onShow(mKeyboardView);
			} else {
				mAction.onHide(mKeyboardView);
			}
		}
	}
	
	private void dispatchKeyboardEvent(boolean visible) {
		if (mListener != null) {
			mListener.onVisible(visible);
		}
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_select, this);
		final ListenIntoKeyboardShowOrHideRelativeLayout labDetailsLayout = findViewById(R.id.layout_keyboard);
		labDetailsLayout
                .setKeyboardStateListener(new KeyboardStateListener() {
                    @Override
                    public void stateChange(boolean isKeyboardVisiable) {
                    	if (!MLog.isLogLevelAboveDebug()) {
                    		MLog.debug(TAG, "->stateChange isKeyboardVisiable=" + isKeyboardVisiable + ",current keyboardVisiable=" + mKeyboardVisiable);
                    	}
                        if (mKeyboardVisiable != isKeyboardVisiable) {
                            mKeyboardVisiable = isKeyboardVisiable;
                            if (!mKeyboardVisiable) {
                            	// The context is cast to Activity, so this layout must be created
                            	// with an Activity context.
                            	ImeUtil.hideIME((Activity) getContext());
                            	// Both branches are posted to the view's handler, so the close or
                            	// show work runs after the current state callback returns.
                            	getHandler().post(new Runnable() {
									@Override
									public void run() {
										doCloseKeyboard();
									}
								});
                            } else {
                            	getHandler().post(new Runnable() {
                            		@Override
                            		public void run() {
                            			doSelectComponentShow();
                            		}
                            	});
                            }
                        }
                    }
                });
		if (mFocusView != null) {
			mFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!MLog.isLogLevelAboveDebug()) {
						MLog.debug(TAG, "->focus keyboardVisiable=" + mKeyboardVisiable);
					}
					
					if (mListener != null && mFocusView != null) {
						mListener.onFocus(v, hasFocus);						
					}
					// While the keyboard is up, a focus change reruns the show logic. With
					// DefaultAction the panel then appears only if the watched view has gained
					// focus and hides if it lost it.
					if (mKeyboardVisiable) {
						doSelectComponentShow();
					}
				}
			});
		}
		
		mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(labDetailsLayout.getRootView());
		mSoftKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				if (!MLog.isLogLevelAboveDebug()) {
        			MLog.debug(TAG, "->open keyboardVisiable=" + mKeyboardVisiable);
        		}
				// Unlike the layout listener, the helper sets the flag without comparing it and
				// acts at once, without posting.
				mKeyboardVisiable = true;
				mKeyHeight = keyboardHeightInPx;
				doSelectComponentShow();
			}

			@Override
			public void onSoftKeyboardClosed() {
				if (!MLog.isLogLevelAboveDebug()) {
        			MLog.debug(TAG, "->close keyboardVisiable=" + mKeyboardVisiable);
        		}
				mKeyboardVisiable = false;
				doCloseKeyboard();
			}
		});
	}
	
	/**
	 * Focus is cleared first, then the panel is hidden through the action, the listener is told
	 * the keyboard is gone, and the panel's own hook runs last.
	 */
	private void doCloseKeyboard() {
		if (mFocusView != null) {			
			mFocusView.clearFocus();
		}
		doKeyboardAction(false);
		dispatchKeyboardEvent(false);
		if (mKeyboardView != null) {
			mKeyboardView.onKeyboardHide();
		}
	}
	
	private void doSelectComponentShow() {
		if (mAction != null) {
			// The action receives the last known keyboard height; DefaultAction decides from focus
			// whether to show or hide the panel.
			mAction.onFocus(mFocusView, mKeyboardView, mKeyHeight);
		}
		if (mKeyboardView != null) {
			mKeyboardView.onFoucsChange(this);
		}
		// Listeners hear about visibility only when there is no watched view or the watched view
		// holds focus in this window.
		if (mFocusView == null || mFocusView == getRootView().findFocus()) {
			dispatchKeyboardEvent(true);
		}
	}
	
	private boolean isLandScape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	
	
	private static class DefaultAction implements OnKeyboardAction {

		@Override
		public void onFocus(View focusView, View keyboardView, int keyHeight) {
			// The panel shows when there is no focus view, or when the focus view is what the
			// panel's window currently reports as focused. In landscape with keyHeight 600 the
			// bottom margin becomes 600, lifting the panel above the keyboard; in portrait the
			// margin is reset to 0.
			if (focusView == null || (keyboardView != null 
					&& keyboardView.getRootView() !=null && focusView == keyboardView.getRootView().findFocus())) {
				if (keyboardView != null) {
					keyboardView.setVisibility(View.VISIBLE);
					if (keyboardView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
						params.bottomMargin = keyHeight;
						keyboardView.setLayoutParams(params);
					} else {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
						params.bottomMargin = 0;
						keyboardView.setLayoutParams(params);
					}
				}
			} else {
				if (keyboardView != null) {
					keyboardView.setVisibility(View.GONE);
				}
			}
			
		}

		@Override
		public void onShow(View keyboardView) {
			if (keyboardView != null) {
				keyboardView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onHide(View keyboardView) {
			if (keyboardView != null) {
				keyboardView.setVisibility(View.GONE);
			}
		}
		
	}
	
	public interface OnKeyboardListener {
		public void onVisible(boolean isKeyboardVisiable);
		public void onFocus(View focusView, boolean hasFocus);
	}
	
	public void setOnKeyboardListener(OnKeyboardListener listener) {
		mListener = listener;
	}
	
	/**
	 * When no listener is set, dispatchKeyboardEvent and the focus callback skip notification.
	 */
	private OnKeyboardListener mListener;
}
