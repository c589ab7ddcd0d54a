/*
 * Shows the game items of one type id as a scrollable grid of bricks and links that grid to the
 * Sly event bus. When the view is created, the type id and name are read from the fragment
 * arguments and the items are pulled once from an IDataSource, each becoming a GAME_TYPE_ITEM_TYPE
 * brick drawn by GameTypeItem. Item clicks come back through brick event 100 and go out as an
 * ItemAutoSelectEvent. Incoming scroll, item-update and select-update events are applied only when
 * their typeId matches this component's, except the select update, which always redraws. Fully
 * visible items are reported to ExpressionStatisticHelp after the first scroll and whenever
 * scrolling stops.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vi.basesdk.Constant;
import com.vi.baseui.basecomponent.BaseLinkFragment;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.game.ExpressionStatisticHelp;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import app.axis.AxisService;

import expressionevent.ItemAutoSelectEvent;
import expressionevent.ScrollToPositionEvent;
import expressionevent.SelectUpdateEvent;
import expressionevent.UpdateItemEvent;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;

public class GameTypeComponent extends BaseLinkFragment {
    private static final String TAG = "GameTypeComponent";

    private View rootView;
    private BrickRecyclerView brickRecyclerView;

    private String typeName = "";
    /**
     * Filled from the KEY_TYPE_ID argument in onCreateView; stays -1 when the argument is missing,
     * and onUpdateItem ignores events whose typeId is -1.
     */
    private int typeId = -1;
    private IDataSource dataSource;

    /**
     * Supplies the items for one type id; the component reads it only inside updateBrickList().
     */
    interface IDataSource {
        List<GameItem> getDataByType(int type);
    }

    /**
     * Rebuilds the whole brick list from the data source for the current typeId. Does nothing when
     * no source is set, and returns early on an empty list, leaving any earlier list on screen.
     */
    private void updateBrickList() {
        MLog.info(TAG, "setBrickData" + dataSource + " " + typeName + " " + typeId);
        if (dataSource != null) {
            List<GameItem> dataList = dataSource.getDataByType(typeId);
            if (FP.empty(dataList)) {
                MLog.warn(TAG, "dataList empty!");
                return;
            }

            List<BrickInfo> brickList = new ArrayList<>();
            for (GameItem gameItem : dataList) {
                // Every item uses the same brick type, so all rows are drawn by GameTypeItem;
                // recommended items take 4 columns and the rest 5.
                BrickInfo expressionInfo = new BrickInfo("GAME_TYPE_ITEM_TYPE", gameItem);
                if (gameItem.isRecommendType()) {
                    expressionInfo.setColumns(4);
                } else {
                    expressionInfo.setColumns(5);
                }
                brickList.add(expressionInfo);
            }
            brickRecyclerView.setBrickList(brickList);
        }
    }

    /**
     * Adds the category and id of each fully visible item to ExpressionStatisticHelp; the cast
     * requires a GridLayoutManager on the list. When nothing is fully visible both positions are
     * RecyclerView.NO_POSITION (-1), so the loop runs once with pos -1 and stops at the bounds
     * check.
     */
    private void reportVisibleItems(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        for (int pos = firstCompletelyVisibleItemPosition; pos <= lastCompletelyVisibleItemPosition; pos++) {
            // The count is read on each pass, and any position outside 0..count-1 ends the loop
            // rather than being skipped.
            int count = brickRecyclerView.getAdapter().getItemCount();
            if (pos < 0 || pos >= count) {
                break;
            }
            BrickInfo brickInfo = brickRecyclerView.getBrickInfo(pos);
            if (brickInfo != null) {
                GameItem albumItem = (GameItem) brickInfo.getExtra();
                if (albumItem != null) {
                    ExpressionStatisticHelp.addExpressionId(albumItem.categoryID, albumItem.id);
                }

            } else {
                MLog.warn(TAG, "brickInfo is null");
            }
        }
    }

    /**
     * Must run after rootView is inflated. Registers this fragment, where onItemSelected is
     * declared, as the brick event handler and adds the scroll listeners before the list is
     * filled.
     */
    private void initRecyclerView() {
        brickRecyclerView = rootView.findViewById(R.id.game_list_view);
        brickRecyclerView.setOrientation(RecyclerView.VERTICAL);
        brickRecyclerView.setNormalLayout(getContext(), 20);
        brickRecyclerView.setEventHandler(this);
        brickRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MLog.info(TAG, "onScrolled");
                // The per-type flag makes this first-scroll report happen once; clearing it before
                // reporting stops later scroll callbacks from repeating it.
                if (ExpressionStatisticHelp.isTypeEnabled(typeId)) {
                    ExpressionStatisticHelp.setTypeEnabled(typeId, false);
                    MLog.info(TAG, "onScrolled mTypeId:" + typeId);
                    // 滚动了一次以后需要把所有可见的，未发生前滚动的item_show 上报
                    reportVisibleItems(recyclerView);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MLog.info(TAG, "onScrollStateChanged mTypeId:" + typeId);
                    // 只有在停止滚动的时候上报数据
                    reportVisibleItems(recyclerView);
                }
            }
        });
        // The list is filled only here, during onCreateView, so setDataSource must be called
        // before the view is created; a source set later is not shown until the view is rebuilt.
        updateBrickList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_type, container, false);

        // getArguments() must be non-null, as newInstance provides; typeId falls back to -1.
        typeName = getArguments().getString("KEY_TYPE_NAME");
        typeId = getArguments().getInt("KEY_TYPE_ID", -1);
        MLog.info(TAG, " Name:" + typeName);
        initRecyclerView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG, "onDestroy name:" + typeName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info(TAG, "onDestroyView name:" + typeName);
    }

    @OnBrickEvent(eventType = 100, value = "GAME_TYPE_ITEM_TYPE")
    public void onItemSelected(BrickInfo brickInfo, Object... objects) {
        GameItem item = (GameItem) brickInfo.getExtra();
        int position = item == null ? -1 : item.position;
        MLog.info(TAG, "onItemSelected item:" + item + "position:" + position + "name:" + typeName);
        Constant.emptyValue = "2";
        if (item != null) {
            Sly.Companion.send(new ItemAutoSelectEvent(typeId, position, item));
        }
    }

    /**
     * Only stores the source; updateBrickList() reads it during view creation.
     */
    public void setDataSource(IDataSource dataSource) {
        MLog.info(TAG, "setDataSource");
        this.dataSource = dataSource;
    }

    public static GameTypeComponent newInstance(Bundle bundle) {
        GameTypeComponent rankListFragment = new GameTypeComponent();
        rankListFragment.setArguments(bundle);
        return rankListFragment;
    }

    @MessageBinding
    public void onScrollToPosition(ScrollToPositionEvent event) {
        MLog.info(TAG, "onScrollToPosition position:" + event.position + " type:" + event.typeId);
        if (event.typeId == typeId) {
            int position = event.position;
            int count = brickRecyclerView.getCount();
            // Positions below zero or greater than getCount() are dropped.
            if (position < 0 || count < position) {
                return;
            }
            MLog.info(TAG, "onScrollToPosition position:" + event.position);
            brickRecyclerView.scrollToPosition(position);

            if (!AxisService.factory.getService(IExpressionCore.class).isResumeFromDrart()) {
                MLog.info(TAG, "onScrollToPosition isResumeFromDrart false");
                return;
            }
            AxisService.factory.getService(IExpressionCore.class).setIsResumeFromDraft(false);

            BrickInfo brickInfo = brickRecyclerView.getBrickInfo(position);
            if (brickInfo == null) {
                return;
            }
            GameItem item = (GameItem) brickInfo.getExtra();
            if (item == null) {
                return;
            }
            if (!item.isSelected) {
                item.isSelected = true;
                brickRecyclerView.updateItem(position);
            }
        }
    }

    @MessageBinding
    public void onSelectUpdate(SelectUpdateEvent event) {
        MLog.info(TAG, "onSelectUpdate" + typeName);
        brickRecyclerView.update();
    }

    @MessageBinding
    public void onUpdateItem(UpdateItemEvent event) {
        final int typeId = event.typeId;
        if (typeId == -1 || typeId != this.typeId) {
            MLog.info(TAG, "onItemUpdate invalid typeId:" + event.typeId + " thisTypeId:" + this.typeId);
            return;
        }
        //默认不会回收，直接用get找到对应position的view就行. 如果不是进入这个页面则返回空
        GameTypeItem item = (GameTypeItem) brickRecyclerView.getLayoutManager().findViewByPosition(event.position);
        if (item == null) {
            MLog.info(TAG, "onItemUpdate item is null!");
            //更新完item可能是第一次或者跨页更新,通知barick更新
            brickRecyclerView.updateItem(event.position);
            return;
        }
        MLog.info(TAG, "onItemUpdate position:" + event.position + " typeid:" + event.typeId + " thisTypeId:" + this.typeId);
        item.refreshSelectState();
        item.refreshProgress();
    }
}
