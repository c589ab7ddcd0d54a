/*
 * Pages the categories of one expression type in a ViewPager and also supplies custom tab views
 * for PagerSlidingTabStrip. It keeps its own category list and the items map given to setDatas.
 * Each page is a GameTypeComponent built from one category's name and id, with this adapter as its
 * data source for items through getDataByType. Tab text colour follows each category's selected
 * flag, which updateTabSelected sets.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.game.data.GameCategory;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameTypeAdapter extends FragmentStatePagerAdapter implements
        PagerSlidingTabStrip.CustomTabProvider, GameTypeComponent.IDataSource {

    private Context context;
    /**
     * The constructor and setDatas copy the list's elements into this list, so later changes to
     * the caller's list are not seen until the next setDatas call.
     */
    private List<GameCategory> gameTypes = new ArrayList<>();
    private Map<Integer, List<GameItem>> gameItemMap;//所有的道具map

    public GameTypeAdapter(Context c, FragmentManager fm, List<GameCategory> gameType) {
        super(fm);
        context = c;
        if (gameType != null)
            gameTypes.addAll(gameType);
    }

    @Override
    public Fragment getItem(int position) {
        // With no categories getCount returns 0, and any call gets a blank Fragment.
        if (gameTypes.size() == 0) {
            return new Fragment();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_TYPE_NAME", gameTypes.get(position).getName());
            bundle.putInt("KEY_TYPE_ID", gameTypes.get(position).getId());
            GameTypeComponent component = GameTypeComponent.newInstance(bundle);
            // The page is given this adapter as its data source, so it reads items from whatever
            // map setDatas last stored.
            component.setDataSource(this);
            return component;
        }
    }

    private View createTabView(GameCategory gameItem, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_game_tab, null, false);
        bindTabView(view, gameItem, position);
        return view;
    }

    private void bindTabView(View v, GameCategory gameCategory, int position) {
        TextView tabName = v.findViewById(R.id.tv_tab_name);
        tabName.setText(gameCategory.getName());
        // Only the first tab has its padding removed.
        if (position == 0) {
            tabName.setPadding(0, 0, 0, 0);
        }
        if (gameCategory.isSelected()) {
            tabName.setTextColor(Color.parseColor("#FFFFE000"));
        } else {
            tabName.setTextColor(Color.parseColor("#AAFFFFFF"));
        }
    }

    /**
     * A null category list keeps the current categories, but the items map is replaced anyway.
     * notifyDataSetChanged then refreshes the pages.
     */
    public void setDatas(List<GameCategory> gameCategoryList, Map<Integer, List<GameItem>> data) {
        MLog.info("GameTypeAdapter", "setDatas mGameItemSparseArray:" + data);
        this.gameItemMap = data;
        if (gameCategoryList != null) {
            gameTypes.clear();
            gameTypes.addAll(gameCategoryList);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getPageViewLayout(int position) {
        if (gameTypes != null && gameTypes.size() > 0)
            return createTabView(gameTypes.get(position), position);
        else
            return null;
    }


    public void updateTabSelected(View view, int position, boolean selected) {
        if (FP.empty(gameTypes))
            return;
        if (position < 0 || position >= gameTypes.size())
            return;

        GameCategory gameCategory = gameTypes.get(position);
        // The flag is stored on the GameCategory object itself, which the list passed to setDatas
        // also holds, and then the tab is redrawn.
        gameCategory.setSelected(selected);

        bindTabView(view, gameCategory, position);
    }

    @Override
    public int getCount() {
        return gameTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return gameTypes.get(position).getName();
    }

    /**
     * Discards the state the base adapter would restore.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Returns null when no map has been set or nothing is stored under the key.
     */
    @Override
    public List<GameItem> getDataByType(int anInt) {
        if (gameItemMap == null)
            return null;

        return gameItemMap.get(anInt);
    }
}
