/*
 * Title bar with a search box, back icon, title and a right slot that shows either an icon or a
 * text button. Clicks on the delete button clear the box and reopen the keyboard after a delay,
 * and clicks on the right text go to ISearchEditRightClickListener. Once
 * setSearchEditChangeListener is called, a single TextWatcher shows or hides the delete button
 * depending on whether the trimmed text is empty, and forwards every change to
 * ISearchEditChangeListener. removeTextWatcher detaches it again.
 */
package com.ixvera.ailove.view.titlebar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.ixvera.ailove.R;

public class SearchEditTitleBarLayout extends LinearLayout implements ITitleBar, View.OnClickListener {
    /**
     * 返回图标
     */
    private ImageView backView;
    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 右边图标
     */
    private ImageView rightIcon;
    /**
     * 右边文字
     */
    private TextView rightText;
    /**
     * Container for rightIcon and rightText; hiding it hides both whatever their own visibility
     * is.
     */
    private View rightLayout;
    /**
     * 搜索框
     */
    private EditText searchEdit;
    /**
     * 搜素图标
     */
    private ImageView searchIcon;
    /**
     * 删除搜素关键字button
     */
    private View deleteKeywordBtn;
    /**
     * 搜素框包裹的layout
     */
    private View searchEditLayout;

    /**
     * Kept for showing the soft keyboard after the delete button is clicked.
     */
    private Context context;

    public SearchEditTitleBarLayout(Context context) {
        this(context, null, 0);
    }

    public SearchEditTitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(//
                context, //
                attrs, //
                defStyleAttr //
        );
        // Inflating must come before the lookups below, since findViewById searches the children
        // added here.
        inflate(//
                context, //
                R.layout.bi_searchedit_titlebar_layout, //
                this //
        );
        this.context = context;

        /**
         * 初始化控件
         */
        backView = findViewById(R.id.bi_titlebar_back_iv);

        rightIcon = findViewById(R.id.bi_titlebar_right_iv);
        rightText = findViewById(R.id.bi_titlebar_right_tv);

        rightLayout = findViewById(R.id.bi_titlebar_right_rl);

        searchEdit = findViewById(R.id.keyword_et);

        searchIcon = findViewById(R.id.search_iv);

        deleteKeywordBtn = findViewById(R.id.delete_keyword_iv);

        titleText = findViewById(R.id.bi_titlebar_title_tv);

        searchEditLayout = findViewById(R.id.search_edit_ll);

        /**
         * 设置软键盘上的搜索按钮
         */
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        /**
         * 设置点击的点击事件监听器
         */
        deleteKeywordBtn.setOnClickListener(this);

        // Right text clicks reach onClick and are passed to rightClickListener.
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public ImageView backImageView() {
        return backView;
    }

    public View getDeleteKeywordBtn() {
        return deleteKeywordBtn;
    }

    public ImageView getSearchBtn() {
        return searchIcon;
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }

    public View getSearchEditLayout() {
        return searchEditLayout;
    }

    @Override
    public ImageView rightImageView() {
        return rightIcon;
    }

    @Override
    public TextView rightTextView() {
        return rightText;
    }

    public void setBackViewVisibility(int visibility) {
        // Does nothing if the back view was not found in the layout.
        if (backView == null) {
            return;
        }
        // Any value other than VISIBLE, including INVISIBLE, becomes GONE.
        if (visibility == View.VISIBLE) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
    }

    public void setRightImageViewVisibility(int visibility) {
        if (rightLayout == null || rightIcon == null || rightText == null) {
            return;
        }
        // VISIBLE shows the container with the icon and hides the text, so the slot holds only one
        // of them; any other value hides all three.
        if (visibility == View.VISIBLE) {
            rightLayout.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }
    }


    public void setRightTextViewVisibility(int visibility) {
        if (rightLayout == null || rightIcon == null || rightText == null) {
            return;
        }
        // The reverse of setRightImageViewVisibility: VISIBLE shows the text and hides the icon,
        // and any other value hides all three.
        if (visibility == View.VISIBLE) {
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }
    }


    @Override
    public TextView titleView() {
        return titleText;
    }

    public void setBarRightLayout(int visibility) {
        // Only the container changes, so the icon and text keep their own visibility and reappear
        // as they were when it is shown again.
        rightLayout.setVisibility(visibility);
    }

    public void setRightTextViewText(String rightTextViewText) {
        rightText.setText(rightTextViewText);
    }

    /**
     * Mirrors TextWatcher's three callbacks for callers of setSearchEditChangeListener.
     */
    public interface ISearchEditChangeListener {
        void beforeEditChanged(CharSequence s, int start, int count, int after);

        void onEditChanged(CharSequence s, int start, int before, int count);

        void afterEditChanged(Editable s);
    }

    /**
     * May be null: the watcher checks before each call, so passing null keeps delete-button
     * tracking without notifications.
     */
    private ISearchEditChangeListener changeListener;

    /**
     * 设置搜索框文字改变后监听器
     */
    public void setSearchEditChangeListener(ISearchEditChangeListener changeListener) {
        // The watcher is attached only here, so the delete button tracks the text only after this
        // call. It is removed first, so repeated calls keep it attached only once.
        searchEdit.removeTextChangedListener(textWatcher);
        searchEdit.addTextChangedListener(textWatcher);
        this.changeListener = changeListener;
    }

    /**
     * 搜索框文字改变后监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // Forwarded unchanged; the watcher's own work happens only after the change.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (changeListener != null) {
                changeListener.beforeEditChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (changeListener != null) {
                changeListener.onEditChanged(s, start, before, count);
            }
        }

        /**
         * 判断是不是删除掉了,是显示x,还是删除x
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means whitespace-only text, such as two spaces, hides the delete button
            // just as empty text does.
            if (TextUtils.isEmpty(s.toString().trim())) {
                deleteKeywordBtn.setVisibility(GONE);
            } else {
                deleteKeywordBtn.setVisibility(VISIBLE);
            }
            // The listener runs after the button update, so the button already matches the text
            // when it is notified.
            if (changeListener != null) {
                changeListener.afterEditChanged(s);
            }
        }
    };

    /**
     * Afterwards the delete button stops following the text until setSearchEditChangeListener
     * attaches the watcher again.
     */
    public void removeTextWatcher() {
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(textWatcher);
        }
    }

    public void setSearchHint(String txt) {
        if (searchEdit != null) {
            searchEdit.setHint(txt);
        }
    }


    @Override
    public void onClick(View v) {
        /**
         * 删除搜索关键字点击事件监听
         */
        if (v == deleteKeywordBtn) {
            /**
             * 置空搜索框,并使光标置于0位置
             */
            searchEdit.setText("");
            // Clearing the text fires the watcher if attached, which hides this button and passes
            // the empty text to changeListener; the cursor then goes to position 0.
            searchEdit.setSelection(0);
            /**
             * 延迟弹输入法
             */
            TaskExecutor.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showSoftInput(context, searchEdit);
                }
            }, 500);
        } else if (v == rightText) {
            if (rightClickListener != null) {
                rightClickListener.onSearchEditRightTextViewClick();
            }
        }
    }

    public interface ISearchEditRightClickListener {
        void onSearchEditRightTextViewClick();
    }

    private ISearchEditRightClickListener rightClickListener;

    /**
     * Replaces any earlier listener; passing null turns right-text click handling off.
     */
    public void setSearchEditRightClickListener(ISearchEditRightClickListener listener) {
        this.rightClickListener = listener;
    }
}
