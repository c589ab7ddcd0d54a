/*
 * Shows expression categories in a dialog pinned to the bottom of the screen, with a tab strip
 * above a view pager whose pages are ExpressionComponent instances keyed by type id. onCreate
 * seeds expressionTypes from the list IExpressionCore already has. onCreateView builds the views,
 * and setupViewPager wires the adapter and asks the core for the list when none is held and the
 * network is available. The answer comes back through onExpressionTypeSuccess or
 * onExpressionTypeError, which refresh both this list and the adapter's separate copy. Tab icons
 * switch between selected and unselected URLs using selectedTabIndex, which the page listener
 * keeps current.
 */
package com.vi.minivideo.main.camera.record.expression;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.axis.AxisService;
import app.event.DialogVisibilityMessage;
import app.event.ExpressionListErrorEvent;
import app.event.ExpressionTypeListEvent;

import com.vi.baseui.component.PopupComponent;
import com.vi.basesdk.image.ImageLoader2;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.expression.ExpressionTypeInfo;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.ui.widget.ControlTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;

public class ExpressionContainerComponent extends PopupComponent {

    private static final String TAG = "ExpressionContainerComponent";

    /**
     * Stays null until setupViewPager runs, so the listener and the success callback check it
     * first. It keeps its own copy of the types.
     */
    private ExpressionPagerAdapter pagerAdapter;

    private ControlTouchViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;
    private PagerSlidingTabStrip.OnClickCallBack tabClickCallBack;

    /**
     * The container view.
     */
    private View containerView;

    /**
     * Indexed by tab position in bindTabView. It is filled in onCreate, replaced on success and
     * cleared in onDestroy.
     */
    private ArrayList<ExpressionTypeInfo> expressionTypes = new ArrayList<>();

    /**
     * The position of the selected tab. It is updated when a page is selected
     * so that the tab icons can show the selected state.
     */
    private int selectedTabIndex = 0;

    private PagerSlidingTabStrip.SlidingTabListener tabListener = new PagerSlidingTabStrip.SlidingTabListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position, int page) {
            // Stores the second argument (page), not position. The adapter is then notified so
            // that content rebuilt from it compares against the new index.
            selectedTabIndex = page;
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    private static void onTabClicked(int newTabPosition) {
    }

    /**
     * Create the UI of the tab item
     *
     * @param info     the expression type shown by the tab
     * @param selected Whether to select
     * @return TAB UI
     */
    private View createTabView(ExpressionTypeInfo info, boolean selected) {
        // Inflated with no parent and not attached, so the tab strip can place the view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_expression_tab, null, false);
        loadTabIcon(view, info, selected);
        return view;
    }

    /**
     * commitAllowingStateLoss lets this run after the host has saved its state, for example when a
     * callback arrives late. Any failure is only logged. It is called from setup and from both
     * callbacks, so the status fragment goes away whether the request succeeds or fails.
     */
    private void removeStatusFragment() {
        try {
            Fragment statusFragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
            if (statusFragment != null) {
                FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
                beginTransaction.remove(statusFragment).commitAllowingStateLoss();
            }
        } catch (Throwable t) {
            MLog.error(TAG, t);
        }
    }

    /**
     * Init view
     */
    private void initViews(View containerView) {
        // Must run before setupViewPager, which dereferences viewPager and tabStrip.
        viewPager = containerView.findViewById(R.id.pager);
        tabStrip = containerView.findViewById(R.id.tabs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(false);
        tabStrip.setTabBackground(R.drawable.nav_white_bg);
        tabStrip.setZoomMax(0.1f);
        tabStrip.setTextColor(getResources().getColor(R.color.social_color_9_transparent_30));
        tabStrip.setPressTextColor(getResources().getColor(R.color.social_color_10));
        // Alpha is zero, so no underline is visible.
        tabStrip.setUnderlineColor(0x00000000);
        tabStrip.setTextSize(DimenConverter.sp2px(getActivity(), 13));
        // The strip calls back with a position and selection flag, and the icon is re-bound from
        // this component's expressionTypes.
        tabStrip.setTabDecorator((position, selected, view) -> bindTabView(position, selected, view));
        tabClickCallBack = position -> onTabClicked(position);
        tabStrip.setOnClickCallBack(tabClickCallBack);
    }

    private void bindTabView(int position, boolean selected, View view) {
        if (view != null) {
            try {
                // Skips positions past the end of the list, such as after the list was cleared
                // while the strip still decorates tabs.
                if (expressionTypes != null && expressionTypes.size() > position) {
                    ExpressionTypeInfo info = expressionTypes.get(position);
                    loadTabIcon(view, info, selected);
                }
            } catch (Throwable throwable) {
                MLog.error(TAG, throwable);
            }
        }
    }


    private void loadTabIcon(View rootView, ExpressionTypeInfo info, boolean selected) {
        ImageView imageView = rootView.findViewById(R.id.image_icon);
        // With selected true, imgUrlSelected is shown. Otherwise imgUrlUnSelected is shown.
        String url = selected ? info.imgUrlSelected : info.imgUrlUnSelected;
        ImageLoader2.displayUrl(url, imageView);
    }

    private void requestExpressionTypes() {
        IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
        if (expressionCore != null) {
            // Nothing is returned here. The result reaches this component only through the
            // ExpressionTypeListEvent or ExpressionListErrorEvent handlers.
            expressionCore.requestExpressionList("0");
        }
    }

    public void setupViewPager() {
        removeStatusFragment();
        // Fetches only when no types are held and the network is strictly available. Otherwise the
        // pager is built from the current list, possibly empty, and stays so until a success event
        // arrives.
        if (expressionTypes.size() == 0 && NetworkUtils.isNetworkStrictlyAvailable(getContext())) {
            requestExpressionTypes();
        }
        // Each call creates a new adapter that copies the list as it is now.
        pagerAdapter = new ExpressionPagerAdapter(getChildFragmentManager(), expressionTypes);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(true);
        // Called after setAdapter so the strip can build its tabs from the adapter.
        tabStrip.setViewPager(viewPager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setOnPageChangeListener(tabListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate. The types are loaded here, before onCreateView,
        // so the first pager build already has the cached list.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
        if (expressionCore != null) {
            expressionTypes.addAll(expressionCore.getExpressionType());
        }
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        // This is needed to remove the dark screen in the background
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Do not dim the content behind the dialog
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 230 dp becomes pixels for this screen; at a density of 3 that is 690 px.
        int height = (int) ResolutionUtils.convertDpToPixel(230, getContext());
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_expression_container_layout, container, false);
        initViews(containerView);
        setupViewPager();
        return containerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabStrip != null) {
            // Drops the click callback and the pager's child views. The list is cleared so a later
            // bindTabView finds no entries.
            tabStrip.setOnClickCallBack(null);
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        expressionTypes.clear();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells other listeners that the dialog is no longer visible, after the base class has
        // handled the dismissal.
        tv.athena.core.sly.Sly.Companion.send(new DialogVisibilityMessage(false));
    }

    /**
     * Called when requesting the expression types fails.
     *
     * @param event expressionError
     */
    @MessageBinding
    public void onExpressionTypeError(ExpressionListErrorEvent event) {
        MLog.info(TAG, "onExpressionTypeError ");
        // On failure the pager is left with whatever types it already had.
        removeStatusFragment();
    }

    /**
     * Called when the expression types were received.
     *
     * @param event the received expression types
     */
    @MessageBinding
    public void onExpressionTypeSuccess(ExpressionTypeListEvent event) {
        ArrayList<ExpressionTypeInfo> expressionTypeList = event.getExpressionTypes();
        MLog.info(TAG, "onExpressionTypeSuccess ");
        removeStatusFragment();
        // Clear then addAll makes this list mirror the event's list. The adapter is updated
        // separately because it holds its own copy.
        expressionTypes.clear();
        expressionTypes.addAll(expressionTypeList);
        if (pagerAdapter != null) {
            pagerAdapter.updateTypes(expressionTypeList);
        }
    }

    /**
     * Also serves as the strip's custom tab provider, so each tab's view comes from
     * getPageViewLayout.
     */
    private class ExpressionPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

        private ArrayList<ExpressionTypeInfo> types = new ArrayList<>();

        ExpressionPagerAdapter(FragmentManager fm, ArrayList<ExpressionTypeInfo> expressionTypes) {
            super(fm);
            if (expressionTypes != null) {
                types.addAll(expressionTypes);
            }
        }

        /**
         * A null argument leaves the types unchanged, but both the pager and the tab strip are
         * still told to refresh.
         */
        public void updateTypes(List<ExpressionTypeInfo> typeInfos) {
            if (typeInfos != null) {
                types.clear();
                types.addAll(typeInfos);
            }
            this.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // With an empty list a plain placeholder Fragment is returned. getCount returning 0
            // normally keeps this from being called.
            if (types.size() != 0) {
                Bundle bundle = new Bundle();
                // The page learns its category only through the id stored under "type_key".
                bundle.putString("type_key", types.get(position).id);
                return ExpressionComponent.newInstance(bundle);
            }
            return new Fragment();
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types.get(position).name;
        }

        @Override
        public View getPageViewLayout(int position) {
            if (types != null && types.size() > 0) {
                ExpressionTypeInfo info = types.get(position);
                // The tab is drawn selected when its position equals selectedTabIndex, e.g. index
                // 0 on first show.
                return createTabView(info, position == selectedTabIndex);
            }
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

}
