package design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效面板的分类标签栏：一行可横向滚动的文字标签，每个标签可带提示语 (tips) 和 tag。
 * A tap selects a tab; the listeners hear of the tab left, the tab selected or the tab tapped again.
 */
public class TabLayoutEx extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;
    private boolean needIndicator = true;

    public TabLayoutEx(Context context) {
        this(context, null);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Without the indicator the selected tab shows only in bold. */
    public void setNeedIndicator(boolean needIndicator) {
        this.needIndicator = needIndicator;
        updateTabViews();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /** Adds the tab at the end; the first tab added is selected when setSelected is true. */
    public void addTab(Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        final TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(v -> selectTab(tab));
        tab.view = view;
        tabStrip.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (setSelected) {
            selectTab(tab);
        } else {
            updateTabViews();
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        tabStrip.removeAllViews();
        selectedTab = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /** -1 while no tab is selected. */
    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    /** An index outside the tabs selects nothing. */
    public void selectTab(int index) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            selectTab(tab);
        }
    }

    void selectTab(Tab tab) {
        Tab previous = selectedTab;
        if (previous == tab) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        updateTabViews();
        if (tab.view != null) {
            smoothScrollTo(tab.view.getLeft(), 0);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (previous != null) {
                listener.onTabUnselected(previous);
            }
            listener.onTabSelected(tab);
        }
    }

    private void updateTabViews() {
        for (Tab tab : tabs) {
            boolean selected = tab == selectedTab;
            tab.view.setText(tab.text);
            tab.view.setSelected(selected);
            tab.view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.view.setTextColor(selected ? 0xFFFFFFFF : 0x99FFFFFF);
            tab.view.setBackgroundColor(selected && needIndicator ? 0x33FFFFFF : 0);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final TabLayoutEx parent;
        private TextView view;
        private int position = -1;
        private Object tag;
        private CharSequence text;
        private String tips;

        Tab(TabLayoutEx parent) {
            this.parent = parent;
        }

        public int getPosition() {
            return position;
        }

        public Object getTag() {
            return tag;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                parent.updateTabViews();
            }
            return this;
        }

        public String getTips() {
            return tips;
        }

        public Tab setTips(String tips) {
            this.tips = tips;
            return this;
        }
    }
}
