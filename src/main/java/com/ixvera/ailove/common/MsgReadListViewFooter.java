/*
 * Footer view for a BiBaseListView that switches between loading, error, no-more and a
 * load-already-read row, and the footer itself is the click target in each state. Every state
 * method first hides the already-read row, then sets visibility, click listener, text and spinner
 * together, so the last call fully decides what shows. The two stored listeners only take effect
 * when the matching show method runs.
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

public class MsgReadListViewFooter extends LinearLayout implements BiBaseListView.IDataLoadDisplayer {

    private TextView loadingText;
    private View loadingBar;
    private View loadHadReadLayout;
    private View.OnClickListener errorClickListener;
    private View.OnClickListener loadHadReadClickListener;

    public MsgReadListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public MsgReadListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MsgReadListViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout directly to the footer.
        View layout = LayoutInflater.from(context).inflate(R.layout.msg_read_footer_view, this);
        this.loadingText = layout.findViewById(R.id.loading_text);
        this.loadingBar = layout.findViewById(R.id.loading_bar);
        this.loadHadReadLayout = layout.findViewById(R.id.load_had_read_msg_ll);
    }

    @Override
    public void setErrorClickListener(View.OnClickListener errorClickListener) {
        // Only stored; it is attached in showDataError, so setting it afterwards has no effect
        // until the next error.
        this.errorClickListener = errorClickListener;
    }

    public void setLoadHadReadClickListener(View.OnClickListener loadHadReadClickListener) {
        this.loadHadReadClickListener = loadHadReadClickListener;
    }

    /**
     * Only reveals the already-read row and its listener; the loading text and spinner keep their
     * previous state.
     */
    public void showLoadHadRead(){

        loadHadReadLayout.setVisibility(VISIBLE);
        this.setOnClickListener(loadHadReadClickListener);
        this.setVisibility(VISIBLE);
    }

    @Override
    public void showDataError(String errorMessage) {
        // The already-read row is hidden so it never shows next to the error text.
        if(loadHadReadLayout.getVisibility() == VISIBLE) {
            loadHadReadLayout.setVisibility(GONE);
        }
        this.setOnClickListener(errorClickListener);
        this.setVisibility(VISIBLE);
        loadingText.setText(errorMessage);
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void showDataLoadComplete() {
        if(loadHadReadLayout.getVisibility() == VISIBLE) {
            loadHadReadLayout.setVisibility(GONE);
        }
        // Completion hides the footer and resets text and spinner, so the next showing starts in
        // the loading look.
        this.setOnClickListener(null);
        this.setVisibility(GONE);
        loadingText.setText(R.string.loading);
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void showDataLoading() {
        if(loadHadReadLayout.getVisibility() == VISIBLE) {
            loadHadReadLayout.setVisibility(GONE);
        }
        this.setOnClickListener(null);
        this.setVisibility(VISIBLE);
        loadingText.setText(R.string.loading);
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void showDataNoMore() {
        if(loadHadReadLayout.getVisibility() == VISIBLE) {
            loadHadReadLayout.setVisibility(GONE);
        }
        // Clearing the listener keeps the end-of-list footer from reacting to taps.
        this.setOnClickListener(null);
        this.setVisibility(VISIBLE);
        loadingText.setText("没有更多了");
        loadingBar.setVisibility(GONE);
    }
}
