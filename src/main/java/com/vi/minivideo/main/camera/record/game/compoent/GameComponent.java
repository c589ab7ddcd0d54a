/*
 * Runs the record screen's bottom panel, which lists effect items and music-magic items in two
 * pagers switched by two category tabs. A caller builds it with newInstance and hands it a
 * presenter and a record model; init, show and hide then move the fragment in and out of the host
 * container. onCreateView attaches the fragment to the presenter and asks it to load. onDataBack
 * fills the effect pager at once, and fills the music pager either at once or when its tab is next
 * opened. Item taps arrive as Sly messages at onItemClickEvent, which selects the item through the
 * presenter and reports statistics.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.vi.basesdk.util.ParseUtil;
import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.data.statistic.StatisticReporter;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.main.camera.record.game.ExpressionStatisticHelp;
import com.vi.minivideo.main.camera.record.game.data.GameCategory;
import com.vi.minivideo.main.camera.record.game.data.GameData;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.vi.minivideo.main.camera.record.game.preload.IPreloadMvpView;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.setting.RecordNewSettingMenu;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.main.expression.ExpressionInfo;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.vi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.vi.minivideo.ofdebug.OfDebugEvent;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.axis.AxisService;
import app.event.DialogVisibilityMessage;
import expressionevent.HideLoadingEvent;
import expressionevent.ItemAutoSelectEvent;
import expressionevent.ScrollToPositionEvent;
import expressionevent.SelectUpdateEvent;
import expressionevent.ShowLoadingEvent;
import expressionevent.UpdateItemEvent;
import logging.Logger;
import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

public class GameComponent extends Fragment implements IPreloadMvpView {
    /**
     * Searched for R.id.expression_fragment by show, hide, init and isShowing; isShowing is false
     * while this is null.
     */
    private View rootView;
    private PagerSlidingTabStrip tabs;
    private ImageView clearButton;
    private ViewPager pager;
    private View maskView;
    /**
     * Adapter for pager, the effect categories, whose tab views the strip decorates. musicAdapter
     * drives pager2, which is not linked to the tab strip.
     */
    private GameTypeAdapter adapter;
    private ViewPager pager2;
    private View categoryView1;
    private View categoryView2;
    private TextView categoryTab1;
    private TextView categoryTab2;
    private GameTypeAdapter musicAdapter;

    /**
     * Set when music data arrives while the music view is hidden; resetCategory(1) then binds that
     * data on the next switch to the music tab.
     */
    private boolean pendingMusicUpdate = false;
    /**
     * True from initPager until the first onPageScrolled callback, so the initial selection runs
     * once per view creation.
     */
    private boolean pendingTabSelect = false;
    //加载数据进度条
    private ProgressBar loadingBar;
    private TextView loadingText;
    private TextView emptyDataText;
    //数据没有加载到来
    private boolean noDataFlag = false;
    /**
     * Tab that onDataBack recorded as empty: 0 when effect items are empty, otherwise 1 when only
     * music items are. It is never reset, so it matters only while noDataFlag is true.
     */
    private int emptyTabIndex = -1;

    /**
     * Null until the first onDataBack; after that it holds the effect categories from the latest
     * load.
     */
    private List<GameCategory> gameTypes;
    private List<GameCategory> musicTypes;
    /**
     * Given through setPresenter; while it is null, loading, selection and clearing calls in this
     * class are skipped.
     */
    private ExpressionRecordPresenter presenter;

    /**
     * Read in onItemClickEvent to tell whether capture has started.
     */
    private RecordModel recordModel;

    public GameComponent() {
        MLog.info("GameComponent", "new GameListComponent");
    }

    /**
     * Swaps which category tab is highlighted and which of the two category views is visible.
     * Index 0 picks the first; any other value picks the second, and only that path flushes a
     * pending music update.
     */
    private void resetCategory(int index) {
        Logger.info("GameComponent", "resetCategoryWithIndex index=" + index);
        if (index == 0) {
            categoryTab1.setBackgroundResource(R.drawable.bg_record_video_beauty_top_left);
            categoryTab1.setTextColor(Color.parseColor("#FFFFFFFF"));
            categoryTab2.setBackgroundResource(R.drawable.bg_record_video_beauty_top_right_unselect);
            categoryTab2.setTextColor(Color.parseColor("#66FFFFFF"));
            categoryView1.setVisibility(View.VISIBLE);
            categoryView2.setVisibility(View.INVISIBLE);
        } else {
            categoryTab1.setBackgroundResource(R.drawable.bg_record_video_beauty_top_left_unselect);
            categoryTab1.setTextColor(Color.parseColor("#66FFFFFF"));
            categoryTab2.setBackgroundResource(R.drawable.bg_record_video_beauty_top_right);
            categoryTab2.setTextColor(Color.parseColor("#FFFFFFFF"));
            categoryView1.setVisibility(View.INVISIBLE);
            categoryView2.setVisibility(View.VISIBLE);

            if (pendingMusicUpdate) {
                updateMagicMusic();
            }
        }
    }

    /**
     * Moves the pager to the category of the expression currently applied for type and asks its
     * page to scroll to it. With no current expression nothing moves; with no presenter the item
     * index stays 0.
     */
    private void resumeCurSelect(GroupExpandJson.ExpressionType type) {
        IExpressionCore service = AxisService.factory.getService(IExpressionCore.class);
        if (service == null) {
            MLog.error("GameComponent", "service is null");
            return;
        }
        ExpressionInfo info = service.getCurrentExpression(type);
        if (info == null) {
            return;
        }

        // ParseUtil turns the string ids into ints; autoSelectItem then rejects a type id of zero
        // or below.
        int imgId = ParseUtil.toInt(info.mImgId);
        int typeId = ParseUtil.toInt(info.mType);
        int curPosition = 0;
        if (presenter != null)
            curPosition = presenter.indexOfItem(type, typeId, imgId);
        MLog.info("GameComponent", "resumeCurSelect position:" + curPosition + " type:" + type);
        autoSelectItem(curPosition, typeId);
    }

    /**
     * Adds the id of the category at position to ExpressionStatisticHelp, which show and hide
     * reset.
     */
    private void selectGameAt(int position) {
        GameCategory gameItem = gameTypes.get(position);
        if (gameItem != null) {
            ExpressionStatisticHelp.addTypeId(gameItem.getId());
        }
    }

    /**
     * Fetches the music-magic groups and items from the presenter and binds them to musicAdapter.
     * An empty item map sets noDataFlag, and if the music view is already on screen it also shows
     * a toast and the empty text.
     */
    private void updateMagicMusic() {
        Logger.info("GameComponent", "updateMagicMusic");
        if (presenter == null)
            return;

        // The flag is cleared before the null check on the groups, so a load whose group list is
        // null is not retried on the next switch to the music tab.
        pendingMusicUpdate = false;

        musicTypes = presenter.getGroups(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        if (musicTypes == null)
            return;

        Map<Integer, List<GameItem>> itemCache = presenter.getItemsMap(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        if (FP.empty(itemCache)) {
            noDataFlag = true;
        }
        if (FP.empty(itemCache) && categoryView2.getVisibility() == View.VISIBLE) {
            showToast(getString(R.string.no_list_data));
            emptyDataText.setVisibility(View.VISIBLE);
        }
        bindAdapter(musicAdapter, musicTypes, itemCache);
    }

    private void notifyTabChanged() {
        if (tabs != null)
            tabs.notifyDataSetChanged();
    }

    /**
     * Shows the empty text only when data is missing and the chosen tab is the one recorded as
     * empty, or is the music tab while the music data is empty.
     */
    private void updateEmptyView(int tabIndex) {
        // Example: with both maps empty, onDataBack sets emptyTabIndex to 0, yet tapping tab 1
        // still shows the text because musicEmpty is true. With only music empty (emptyTabIndex
        // 1), tapping tab 0 hides the text.
        boolean musicEmpty = tabIndex == 1 && presenter != null
                && FP.empty(presenter.getItemsMap(GroupExpandJson.ExpressionType.MUSIC_MAGIC));
        emptyDataText.setVisibility(noDataFlag && (tabIndex == emptyTabIndex || musicEmpty) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Scans linearly for the index of the effect category whose id is typeId, returning -1 when
     * the list is null, empty or has no match. Example: ids [5, 12, 30] with typeId 12 give 1.
     */
    private int findPositionById(int typeId) {
        if (FP.empty(gameTypes)) {
            return -1;
        }

        for (int i = 0; i < gameTypes.size(); i++) {
            GameCategory gameCategory = gameTypes.get(i);
            if (typeId == gameCategory.getId())
                return i;
        }

        return -1;
    }

    private void initCategoryViews(View view) {
        categoryTab1 = view.findViewById(R.id.layout_category1);
        // Each tab click switches the view, then refreshes the empty text for that tab, then
        // reports the click.
        categoryTab1.setOnClickListener(v -> {
            resetCategory(0);
            updateEmptyView(0);
            CameraStatistics.reportFirstGameCategoryClick();
        });

        categoryTab2 = view.findViewById(R.id.layout_category2);
        categoryTab2.setOnClickListener(v -> {
            resetCategory(1);
            updateEmptyView(1);
            CameraStatistics.reportSecondGameCategoryClick();
        });

        categoryView1 = view.findViewById(R.id.layout_category_view1);
        categoryView2 = view.findViewById(R.id.layout_category_view2);
    }

    private void initPager(View view) {
        //tab需要自管理选中态
        pendingTabSelect = true;

        pager = view.findViewById(R.id.pager);
        pager2 = view.findViewById(R.id.pager2);
        tabs = view.findViewById(R.id.tabs);
        tabs.setUnderlineColor(0);
        // Every tab redraw goes through decorateTab, which recolours the tab from its category's
        // selected flag.
        tabs.setTabDecorator((position, selected, tab) -> decorateTab(position, selected, tab));
        // Must come after the lookups above, because setupAdapters uses pager, pager2 and tabs.
        setupAdapters();
    }

    private void initViews(View view) {
        initCategoryViews(view);
        initPager(view);

        maskView = view.findViewById(R.id.rt_view_mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the mask hides the panel through the activity's fragment manager;
                // without an activity the tap is ignored.
                if (getActivity() == null || getActivity().getSupportFragmentManager() == null)
                    return;
                hide(getActivity().getSupportFragmentManager());
            }
        });

        clearButton = view.findViewById(R.id.img_clear);
        clearButton.setOnClickListener(v -> onClearClick(v));

        // The clear button starts selected when no effect is applied or the expression service is
        // missing, which marks "no effect" as the current choice.
        IExpressionCore service = AxisService.factory.getService(IExpressionCore.class);
        ExpressionInfo selectInfo = service == null ? null : service.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
        if (selectInfo == null) {
            clearButton.setSelected(true);
        }
        //进度条
        loadingBar = view.findViewById(R.id.loading);
        loadingText = view.findViewById(R.id.loading_text);
        emptyDataText = view.findViewById(R.id.text_empty_data);
    }

    /**
     * Stores the selected flag on the category and rebinds the tab view. Errors are logged, not
     * thrown, so a failed redraw does not break the tab strip.
     */
    private void decorateTab(int position, boolean selected, View view) {
        MLog.info("GameComponent", "setTabDecorator position:" + position + " selected:" + selected);
        if (view == null || adapter == null)
            return;

        try {
            adapter.updateTabSelected(view, position, selected);
        } catch (Throwable throwable) {
            MLog.error("GameComponent", throwable);
        }
    }

    /**
     * Selects the clear button and has the presenter drop the effect selection and send a "none"
     * selection for EFFECT. The static RecordNewSettingMenu.stickerGameActive flag is cleared even
     * when there is no presenter.
     */
    private void onClearClick(View view) {
        clearButton.setSelected(true);

        if (presenter != null) {
            presenter.clearEffectSelection();
            presenter.sendNoneItemSelectEvent(GroupExpandJson.ExpressionType.EFFECT);
        }
        RecordNewSettingMenu.stickerGameActive = false;
    }

    private void onDebugCmd(OfDebugEvent e) {
        if (e == null) {
            return;
        }

        if (e.getEvent() == 3 && presenter != null) {
            // 3 更新道具
            presenter.loadGameData();
            presenter.loadGameData();
            ToastHelper.showToast("已更新调试素材");
        }
    }

    /**
     * rootView is the host layout holding R.id.expression_fragment. It is not stored in the
     * arguments, so a fragment the system recreates has a null rootView, and show, hide and init
     * then skip their transactions.
     */
    public static GameComponent newInstance(View rootView) {
        GameComponent component = new GameComponent();
        component.rootView = rootView;
        return component;
    }

    /**
     * Shows the loading text and hides the empty text before asking the presenter to load;
     * onDataBack hides the loading text again. Without a presenter nothing changes.
     */
    private void loadData() {
        if (presenter != null) {
            loadingText.setVisibility(View.VISIBLE);
            emptyDataText.setVisibility(View.GONE);
            presenter.loadGameData();
        }
    }

    /**
     * Both setters forward to the presenter and are ignored until setPresenter has run.
     */
    public void setSelectedIds(int[] ids) {
        if (presenter != null) {
            presenter.setAutoSelectIds(ids);
        }
    }

    public void setSelectedIndex(int ids) {
        if (presenter != null) {
            presenter.setAutoSelectId(ids);
        }
    }

    public void setupAdapters() {
        // On the first view creation gameTypes and musicTypes are still null, so both adapters
        // start with no pages and are filled later through setDatas. On a later view creation they
        // start from the last loaded lists.
        adapter = new GameTypeAdapter(getActivity(), getChildFragmentManager(), gameTypes);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // Keeps one neighbouring category page alive on each side of the current one.
        pager.setOffscreenPageLimit(1);

        tabs.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                MLog.info("GameComponent", "onPageScrolled position:" + position);
                // Only the first scroll callback after initPager gets here. It records the
                // starting category and then selects the current effect.
                if (pendingTabSelect) {
                    pendingTabSelect = false;

                    selectGameAt(position);

                    // 选中当前
                    pager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posted with zero delay, so the pager jump in autoSelectItem runs
                            // after this scroll callback returns rather than inside it.
                            resumeCurSelect(GroupExpandJson.ExpressionType.EFFECT);
                        }
                    }, 0);
                }
            }

            @Override
            public void onPageSelected(int oldPosition, int newPosition) {
                MLog.info("GameComponent", "onPageSelected oldPosition:" + oldPosition
                        + " newPosition:" + newPosition);

                // Every page change records the new category for statistics.
                selectGameAt(newPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                MLog.info("GameComponent", "onPageScrollStateChanged");
            }
        });

        tabs.setTabPaddingLeftRight(0);

        // pager2 is not linked to the tab strip, so its tabs get no decoration.
        musicAdapter = new GameTypeAdapter(getActivity(), getChildFragmentManager(), musicTypes);
        pager2.setAdapter(musicAdapter);
    }

    /**
     * Makes the container visible and shows the fragment with the bottom slide animations, adding
     * it to the container on the first call. Statistics are reset and a ShowLoadingEvent is sent
     * even when rootView is null.
     */
    public void show(FragmentManager fragmentManager) {
        Logger.info("GameComponent", "show component");
        if (rootView != null) {
            if (this.isVisible()) {
                Logger.info("GameComponent", "show isVisible");
                // An already visible fragment is first hidden synchronously, so the show below
                // starts from a hidden state.
                fragmentManager.beginTransaction().hide(this).commitNowAllowingStateLoss();
            }

            rootView.findViewById(R.id.expression_fragment).setVisibility(View.VISIBLE);
            FragmentTransaction ft = fragmentManager.beginTransaction().setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out);
            if (!isAdded()) { // 第一次show 添加并显示
                Logger.info("GameComponent", "replace component");
                // show too: the hide that the record screen makes at its start left it hidden
                ft.replace(R.id.expression_fragment, this, "tag_expression_fragment").show(this).commitAllowingStateLoss();
            } else { // 非第一次show,
                Logger.info("GameComponent", "show component");
                Logger.info("GameComponent", "findFragmentByTag(TAG_EXPRESSION_FRAGMENT) : " + fragmentManager.findFragmentByTag("tag_expression_fragment"));
                Logger.info("GameComponent", "isAdded() : " + this.isAdded());
                ft.show(this).commitAllowingStateLoss();
            }
        }

        // Statistics collected while open are sent and reset in hide.
        ExpressionStatisticHelp.reset();

        Sly.api.send(new ShowLoadingEvent());
    }

    /**
     * Part of IPreloadMvpView and also used by resumeCurSelect. It ignores a type id of zero or
     * below, a negative position and an unknown category, jumps the effect pager to the category
     * without animation, then broadcasts the item position. Example: with ids [5, 12, 30], typeId
     * 12 and position 4, the pager goes to page 1 and ScrollToPositionEvent(12, 4) is sent.
     */
    @Override
    public void autoSelectItem(int position, int typeId) {
        if (typeId <= 0 || position < 0) {
            return;
        }

        int curTypePos = findPositionById(typeId);
        if (curTypePos < 0)
            return;

        // 切换到当前选中, 不需要切换动画
        pager.setCurrentItem(curTypePos, false);

        Sly.api.send(new ScrollToPositionEvent(typeId, position));
    }

    /**
     * True only when both the fragment and its container are visible. After init alone the
     * container is INVISIBLE, so this returns false.
     */
    public boolean isShowing() {
        return isVisible() && rootView != null && rootView.findViewById(R.id.expression_fragment).getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the fragment with the same animations when rootView is set. The pending expression
     * statistics are always sent and reset, and events announce that the dialog is hidden and
     * loading is over.
     */
    public void hide(FragmentManager fragmentManager) {
        if (rootView != null) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out).hide(this).commitAllowingStateLoss();
        }

        ExpressionStatisticHelp.sendPendingStatistics();
        ExpressionStatisticHelp.reset();

        MLog.info("GameComponent", "hide");
        Sly.api.send(new DialogVisibilityMessage(false));
        Sly.api.send(new HideLoadingEvent());
    }

    /**
     * Adds the fragment behind an invisible container ahead of the first show. commitNow runs the
     * replace at once, so its view and data load can start before show; a fragment that is already
     * added is left as it is.
     */
    public void init(FragmentManager fragmentManager) {
        Logger.info("GameComponent", "init component");
        if (rootView != null) {
            rootView.findViewById(R.id.expression_fragment).setVisibility(View.INVISIBLE);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (!isAdded()) { // 第一次show 添加并显示
                Logger.info("GameComponent", "init replace");
                ft.replace(R.id.expression_fragment, this, "tag_expression_fragment").commitNowAllowingStateLoss();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showToast(msg);
    }

    /**
     * Presenter callbacks about list changes are relayed as Sly events.
     */
    @Override
    public void updateItem(int itemType, int position) {
        Sly.api.send(new UpdateItemEvent(itemType, position));
    }

    @Override
    public void updateList() {
        Sly.api.send(new SelectUpdateEvent());
    }

    /**
     * Order matters here. Views exist before attachView, so presenter callbacks can touch them,
     * and attachView comes before loadData, so onDataBack reaches this fragment. subscribe
     * registers onItemClickEvent and is undone in onDestroy, not in onDestroyView.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_component_layout, container, false);
        MLog.info("GameComponent", "onCreateView");
        initViews(view);

        if (presenter != null)
            presenter.attachView(this);

        loadData();

        observeDebugCmd();
        Sly.api.subscribe(this);
        return view;
    }

    private void bindAdapter(GameTypeAdapter gameTypeAdapter, List<GameCategory> mGameTypes, Map<Integer, List<GameItem>> mGameItems) {
        if (gameTypeAdapter != null) {
            gameTypeAdapter.setDatas(mGameTypes, mGameItems);
        }
    }

    /**
     * Derives the empty-data state. When both maps have items the flag is cleared; empty effects
     * give tab 0 even if music is empty too; empty music alone gives tab 1. The effect adapter is
     * bound at once; music is bound now only if its view is showing, otherwise it is deferred
     * through pendingMusicUpdate.
     */
    @Override
    public void onDataBack(GameData data) {
        loadingText.setVisibility(View.GONE);
        if (presenter == null)
            return;

        gameTypes = presenter.getGroups(GroupExpandJson.ExpressionType.EFFECT);
        if (gameTypes == null)
            return;

        Map<Integer, List<GameItem>> effectItems = presenter.getItemsMap(GroupExpandJson.ExpressionType.EFFECT);
        Map<Integer, List<GameItem>> magicMusicItems = presenter.getItemsMap(GroupExpandJson.ExpressionType.MUSIC_MAGIC);

        if (FP.empty(effectItems) || FP.empty(magicMusicItems)) {
            //数据部分为空
            noDataFlag = true;
            if (FP.empty(effectItems)) {
                emptyTabIndex = 0;
            } else if (FP.empty(magicMusicItems)) {//effectItems有效，magicMusicItems为空
                emptyTabIndex = 1;
            }
        } else {
            noDataFlag = false;
        }

        //道具数据为空，显示提示
        if (FP.empty(effectItems) && categoryView1.getVisibility() == View.VISIBLE) {
            showToast(getString(R.string.no_list_data));
            emptyDataText.setVisibility(View.VISIBLE);
        }

        bindAdapter(adapter, gameTypes, effectItems);
        // Tab views are rebuilt after the data change so their names and selection match the new
        // categories.
        notifyTabChanged();

        //魔法道具
        if (categoryView2.getVisibility() == View.VISIBLE) {
            updateMagicMusic();
        } else {
            pendingMusicUpdate = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("GameComponent", "onDestroy");
        // Pairs with subscribe in onCreateView.
        Sly.api.unsubscribe(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("GameComponent", "onDestroyView");
        // Pairs with attachView in onCreateView; the presenter itself is kept for the next view.
        if (presenter != null)
            presenter.detachView();
    }

    @Override
    public void onDownloadLoading() {

    }

    @Override
    public void onComplete(GameItem gameItem) {

    }

    @Override
    public void onError(String msg) {
        ToastHelper.showToast(msg);
    }

    @Override
    public void onNothingFind() {
        ToastHelper.showToastResource(R.string.game_not_found);
    }

    /**
     * Delivered by GameComponent$$SlyBinder when an ItemAutoSelectEvent is sent, and a null item
     * is ignored entirely. Picking an EFFECT item unselects the clear button before the presenter
     * selects the item. The statistics below are reported even without a presenter.
     */
    @MessageBinding
    public void onItemClickEvent(ItemAutoSelectEvent event) {
        MLog.info("GameComponent", "onItemClickEvent mGame.name="
                + (event.gameItem != null ? event.gameItem.mGame.name : null));
        final GameItem item = event.gameItem;
        final int position = event.position;
        if (item != null) {
            if (presenter != null) {
                if (item.type == GroupExpandJson.ExpressionType.EFFECT) {
                    clearButton.setSelected(false);
                }
                presenter.selectItem(position, item);
            }
            // The action is "2" once recordModel has captured duration, otherwise "1".
            String action = recordModel.mCaptureDuration > 0 ? "2" : "1";
            StatisticReporter.sendEvent("20320", "0002", String.valueOf(event.typeId),"3", String.valueOf(item.id),
                    String.valueOf(CameraModel.getInstance().getDraftId()),action);

            HashMap<String, String> data = new HashMap<>();
            data.put("typeId", String.valueOf(event.typeId));
            data.put("effectId", String.valueOf(item.id));
            data.put("effectName", item.getGameBean() != null ? item.getGameBean().name : "none name");
            StatisticReporter.reportEvent("ExpressionClickEvent", data);

            CameraStatistics.reportGameItemUse(item);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            try {
                // setFullScreen needs a BaseActivity host; any other host throws
                // ClassCastException, which is caught and logged.
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.setFullScreen();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.error("GameComponent", "onResume ClassCastException", e);
            }
        }
    }

    /**
     * After this, loading, selection and clearing in this class do nothing until setPresenter is
     * called again.
     */
    public void clearPresenter() {
        if (presenter != null) {
            presenter = null;
        }
    }

    public void setPresenter(ExpressionRecordPresenter presenter) {
        this.presenter = presenter;
    }

    public void setRecordModel(RecordModel mRecordModel) {
        recordModel = mRecordModel;
    }

    /**
     * Observes with the view lifecycle as owner, and runs on every onCreateView.
     */
    private void observeDebugCmd() {
        // LiveData removes the observer when the view is destroyed, so repeated view creations do
        // not stack observers.
        OfDebugCmdLiveData.INSTANCE.observe(getViewLifecycleOwner(),
                event -> onDebugCmd(event));
    }
}
