/*
 * Footer row for a BiBaseListView that switches among four display states: loading, load error, no
 * more data, and load complete. Each state method sets the same three things together (the row's
 * click listener, its visibility, and the text plus spinner), so calling them in any order leaves
 * a consistent footer. The error click listener is stored first and attached only when an error is
 * shown.
 */
package com.ixvera.ailove.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;
import com.belvoza.biger.BiBaseListView;

public class BiListViewFooter extends LinearLayout implements BiBaseListView.IDataLoadDisplayer {

    /**
     * Held until showDataError, which installs it as the whole row's click handler; every other
     * state clears the row listener so taps do nothing.
     */
    private View.OnClickListener errorClickListener;

    private TextView loadingText;
    private View loadingBar;
    private View.OnClickListener loadHadReadClickListener;

    public BiListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public BiListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public BiListViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void setErrorClickListener(View.OnClickListener errorClickListener) {

        this.errorClickListener = errorClickListener;
    }

    /**
     * All three constructors route here; inflating with this view as root attaches the layout's
     * children directly under the footer, so the text and bar are found inside it.
     */
    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.bi_listview_footer_view, this);
        loadingText = ((TextView) view.findViewById(R.id.loading_text));
        loadingBar = view.findViewById(R.id.loading_bar);
    }

    @Override
    public void showDataError(String msg) {
        setOnClickListener(this.errorClickListener);
        setVisibility(View.VISIBLE);
        loadingText.setText(msg);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Hides the footer entirely but restores the loading text and spinner, so the next visible
     * state starts from the loading look.
     */
    @Override
    public void showDataLoadComplete() {
        setOnClickListener(null);
        setVisibility(View.GONE);
        loadingText.setText(R.string.loading);
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDataLoading() {
        setOnClickListener(null);
        setVisibility(View.VISIBLE);
        loadingText.setText(R.string.loading);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a fixed end-of-list message with the spinner hidden and no click handling.
     */
    @Override
    public void showDataNoMore() {
        setOnClickListener(null);
        setVisibility(View.VISIBLE);
        loadingText.setText("没有更多了");
        loadingBar.setVisibility(View.GONE);
    }

    public void setLoadHadReadClickListener(View.OnClickListener loadHadReadClickListener) {
        this.loadHadReadClickListener = loadHadReadClickListener;
    }
}
