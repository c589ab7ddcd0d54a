/*
 * Shows a tab strip above a ViewPager whose pages are grids of materials. Below the pager, a row
 * either links to the selected tab's full list or shows an end hint. loadMaterials requests the
 * tab list, and the response callback fills the adapter, refreshes the tab strip and replays page
 * selection for page 0. Every page change passes through an internal listener, which updates the
 * more row and reports tab clicks before forwarding to the optional external listener. Pages are
 * ToolHeaderPagerItemLayout views that the adapter recycles after the pager destroys them.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.entity.ToolTabStripMaterial;
import com.ixvera.ailove.entity.ToolTabStripMaterialUnit;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.RecommendTabStripProto;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ToolHeaderPagerLayout extends LinearLayout {
    private Context context;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Always registered on the pager; it updates this view first and then forwards to
     * externalPageListener.
     */
    private ViewPager.OnPageChangeListener internalPageListener;
    /**
     * May be null, and may be set at any time, because the internal listener reads it on each
     * callback.
     */
    private ViewPager.OnPageChangeListener externalPageListener;
    private MaterialPagerAdapter pagerAdapter;

    private View moreView;
    private TextView moreText;
    private ImageView moreIcon;

    public ToolHeaderPagerLayout(Context context) {
        this(context, null);
    }

    public ToolHeaderPagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolHeaderPagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views looked up below come from this inflated layout, which is attached under this
        // view.
        View.inflate(context, R.layout.tool_header_pager_item_layout, this);

        setOrientation(VERTICAL);

        this.context = context;

        tabStrip = findViewById(R.id.tool_header_tabstrip);
        viewPager = findViewById(R.id.content_viewpager);
        moreView = findViewById(R.id.more_tabstrip_material_rl);
        moreText = findViewById(R.id.more_tv);
        moreIcon = findViewById(R.id.more_iv);

        // bindMoreClick needs moreView, so it runs after the lookups.
        bindMoreClick();

        setupLayout();
        // The tab strip takes its titles from the adapter set here, so setViewPager follows
        // setAdapter.
        setupPager();
    }

    private void setupPager() {
        pagerAdapter = new MaterialPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        internalPageListener = createPageListener();
        // Every callback is forwarded to externalPageListener, if one is set.
        viewPager.addOnPageChangeListener(internalPageListener);
    }

    private void setupLayout() {
        // Sized for two rows of 130dp; the pager keeps this fixed height whatever a page holds.
        int height = DensityUtil3.dpToPx(130.0F) * 2;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        viewPager.setLayoutParams(lp);
    }

    // A tab with at least six materials links to its full list; otherwise an end hint is shown
    private void setMoreLayout(ToolTabStripMaterial item) {
        Drawable icon = null;
        String text = "";
        int textColor = R.color.bg_tool_pager_end_color;
        int textSize = 13;
        if (item != null) {
            ArrayList<ToolTabStripMaterialUnit> materials = item.getsMaterialList();
            // For example, a tab with five materials gets the end hint, while one with six or more
            // gets the link.
            if (materials == null || materials.size() < 6) {
                text = "新鲜素材，放心食用";
                icon = getResources().getDrawable(R.drawable.tool_main_pager_end_icon);
                // Clearing item leaves a null tag on moreView, so the click handler ignores taps
                // on the end hint.
                item = null;
            } else {
                text = "查看全部";
                icon = getResources().getDrawable(R.drawable.tool_main_arrow_more);
                textColor = R.color.bg_tool_pager_more_color;
                textSize = 15;
            }
        }

        // A null item, such as a position past the list, also ends here with empty text, no icon
        // and the end-hint color.
        moreView.setTag(item);
        moreText.setText(text);
        moreIcon.setImageDrawable(icon);
        moreText.setTextColor(getResources().getColor(textColor));
        moreText.setTextSize(textSize);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.externalPageListener = listener;
    }

    public void loadMaterials() {
        RecommendTabStripProto proto = new RecommendTabStripProto();
        // The tag is this view's hash code, which cancelLoad passes to cancelByTag to drop the
        // pending request.
        RequestFactory.createTagged(hashCode(), proto).request(CachePolicy.CACHE_NET, new MaterialResponseCallback(this));
    }

    public void cancelLoad() {
        RequestFactory.cancelByTag(hashCode());
    }

    private ViewPager.OnPageChangeListener createPageListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (externalPageListener != null) {
                    externalPageListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (externalPageListener != null) {
                    externalPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Null when the position is past the current list.
                ToolTabStripMaterial material = pagerAdapter.getMaterial(position);
                setMoreLayout(material);

                // Page 0 never sends the tab event, including when selectFirstPage replays it.
                if (0 != position) {
                    if (null != material) {
                        EventReportRequest.sendEvent("ToolHeadTabClickEvent", material.getsTitle());
                    }
                }

                if (externalPageListener != null) {
                    externalPageListener.onPageSelected(position);
                }
            }
        };
    }

    /**
     * Replays the selection of page 0 through the internal listener, so the more row and the
     * external listener are set for the first page after new data arrives; post defers the call to
     * a later run of the pager's message queue.
     */
    private void selectFirstPage() {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                internalPageListener.onPageSelected(0);
            }
        });
    }

    private void bindMoreClick() {
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // The tag is set only by setMoreLayout, and only to a material with six or more
                // entries.
                if (tag != null && tag instanceof ToolTabStripMaterial) {
                    String action = ((ToolTabStripMaterial) tag).getsMoreUrl();
                    if (!TextUtils.isEmpty(action)) {
                        UrlActionRouter.handleUrl(context, action);
                        MobclickAgent.onEvent(context, "mainpagematerialallevent", action);
                        EventReportRequest.sendEvent("MainPageMaterialAllEvent", action);
                    }
                }
            }
        });
    }

    /**
     * If getReference returns null, the layout is gone and the response is dropped.
     */
    private static class MaterialResponseCallback extends WeakHolder<ToolHeaderPagerLayout> implements ProtoCallback2 {

        public MaterialResponseCallback(ToolHeaderPagerLayout ref) {
            super(ref);
        }

        @Override
        public void onResponse(ProtoResponse resp) {
            ToolHeaderPagerLayout ref = getReference();
            if (null != ref) {
                // A no-network result from the network leg returns early, keeping whatever an
                // earlier response showed instead of hiding the header.
                if (resp.code == ErrorCode.CODE_NO_NETWORK && DataFrom.Net == resp.from) {
                    return;
                }
                ArrayList<ToolTabStripMaterial> materials = resp.getData(RecommendTabStripProto.class);
                // An empty or missing list hides the whole layout; a later non-empty response
                // shows it again.
                if (null != materials && materials.size() > 0) {
                    ref.setVisibility(View.VISIBLE);
                    // clearOld is true, so the new list replaces the tabs rather than extending
                    // them.
                    ref.pagerAdapter.setMaterials(materials, true);
                    ref.tabStrip.notifyDataSetChanged();
                    ref.selectFirstPage();
                } else {
                    ref.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Recycles pages: destroyItem queues each removed page, and instantiateItem reuses a queued
     * one before creating a new view, so a page's content always comes from setData.
     */
    private static class MaterialPagerAdapter extends PagerAdapter {

        private ToolHeaderPagerItemLayout currentItem;
        /**
         * add appends at the tail and pop takes from the head, so pages are reused first in, first
         * out.
         */
        private LinkedList<ToolHeaderPagerItemLayout> recycledViews = null;
        private Context context;
        private ArrayList<ToolTabStripMaterial> materials;

        public MaterialPagerAdapter(Context context) {
            this.context = context;
            this.recycledViews = new LinkedList<>();
            this.materials = new ArrayList<>();
        }

        public void setMaterials(List<ToolTabStripMaterial> list, boolean clearOld) {
            if (clearOld) {
                materials.clear();
            }
            materials.addAll(list);
            // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
            // recreate every page for the new list.
            notifyDataSetChanged();
        }

        public ToolTabStripMaterial getMaterial(int position) {
            if (null != materials && position < materials.size()) {
                return materials.get(position);
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public ToolHeaderPagerItemLayout instantiateItem(ViewGroup container, int position) {
            ToolHeaderPagerItemLayout tmp = null;
            if (recycledViews.size() > 0) {
                tmp = recycledViews.pop();
            }
            if (null == tmp) {
                tmp = new ToolHeaderPagerItemLayout(context);
            }

            // A null entry gives a hidden page; for a non-null one, setData sets the visibility,
            // hiding the page when its list is empty.
            ToolTabStripMaterial data = materials.get(position);
            if (null != data) {
                tmp.setData(data.getsMaterialList());
                tmp.setTag(data);
            } else {
                tmp.setVisibility(View.INVISIBLE);
            }

            // The index reaches the item layout's click handler, which sends an extra event for
            // page 0.
            tmp.setIndex(position);

            container.addView(tmp);
            return tmp;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The removed page goes back into the queue for the next instantiateItem.
            recycledViews.add((ToolHeaderPagerItemLayout) object);
        }

        @Override
        public int getCount() {
            return materials.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < materials.size()) {
                ToolTabStripMaterial item = materials.get(position);
                if (item != null) {
                    String title = item.getsTitle();
                    if (null != title) {
                        return title;
                    }
                }
            }
            // Null entries and null titles give an empty tab label rather than null.
            return "";
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentItem = (ToolHeaderPagerItemLayout) object;
        }
    }
}
