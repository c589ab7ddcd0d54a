/*
 * Footer for a list that shows the load state: loading with a progress bar, no more data, hidden
 * after a completed load, or an error message. The list drives it through the IDataLoadDisplayer
 * methods, each of which sets visibility, text, bar and click handling together. Only the error
 * state is clickable, using a listener stored beforehand.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;
import com.belvoza.biger.BiBaseListView;

public class MaterialEditFooterView extends RelativeLayout implements BiBaseListView.IDataLoadDisplayer {

    private TextView loadingText;
    private View loadingBar;
    private TextView emptyText;
    private View loadStatusLayout;
    private OnClickListener errorClickListener;

    private boolean pendingLoad = false;

    public MaterialEditFooterView(Context context) {
        super(context);
        initView(context);
    }

    public MaterialEditFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaterialEditFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.material_edit_listview_footer_layout, this);
        loadingText = view.findViewById(R.id.loading_text);
        loadingBar = view.findViewById(R.id.loading_bar);
        emptyText = view.findViewById(R.id.empty_tv);
        loadStatusLayout = view.findViewById(R.id.load_status_ll);
    }

    /**
     * Shows the status row and hides the empty text; every state method except showDataLoading
     * starts with it.
     */
    public void resetStatus() {
        loadStatusLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public void showDataLoading() {
        // Clears any error click listener so that tapping while loading does nothing.
        setOnClickListener(null);
        setVisibility(View.VISIBLE);
        loadingText.setText(R.string.loading);
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDataNoMore() {
        resetStatus();
        setOnClickListener(null);
        setVisibility(View.VISIBLE);
        loadingText.setText("没有更多了");
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showDataLoadComplete() {
        resetStatus();
        setOnClickListener(null);
        // After a finished load the footer is hidden but reset to its loading text and bar, ready
        // for the next showDataLoading.
        setVisibility(GONE);
        loadingText.setText(R.string.loading);
        loadingBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void showDataError(String message) {
        resetStatus();
        // Uses the listener stored when showDataError runs; a listener set later takes effect only
        // at the next error.
        setOnClickListener(errorClickListener);
        setVisibility(View.VISIBLE);
        loadingText.setText(message);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Sets the empty text only; resetStatus hides it and nothing in this view makes it visible
     * again.
     */
    public void setEmptyText(String emptyDesc) {
        emptyText.setText(emptyDesc);
    }

    public void setEmptyViewClickListener(OnClickListener onClickListener) {
        emptyText.setOnClickListener(onClickListener);
    }

    @Override
    public void setErrorClickListener(OnClickListener errorClickListener) {
        this.errorClickListener = errorClickListener;
    }
}
