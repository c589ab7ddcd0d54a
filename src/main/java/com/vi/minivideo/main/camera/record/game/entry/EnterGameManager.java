/*
 * Ties the recording screen's expression features together. The constructor subscribes to the Sly
 * bus and wires one ExpressionRecordPresenter into a new GameComponent and the PreloadComponent.
 * It also creates a GuideHelper and reads launch parameters from the activity intent's "bundle"
 * extra into gameParam. Callers then use handleEntryParam to choose between opening the game list,
 * preloading an expression and loading music, while GuideShowEvent messages from GuideHelper hide
 * or reopen the list. destroy must be called to unsubscribe and to release the presenter, the
 * preload binding and the guide helper.
 */
package com.vi.minivideo.main.camera.record.game.entry;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vi.baseapi.record.entrance.RecordGameParam;
import com.vi.basesdk.util.ParseUtil;
import com.vi.minivideo.main.camera.record.TopicDataManager;
import com.vi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.vi.minivideo.main.camera.record.game.PreloadComponent;
import com.vi.minivideo.main.camera.record.game.compoent.GameComponent;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import expressionevent.GuideShowEvent;

import logging.Logger;

import tv.athena.annotation.MessageBinding;

/**
 * 表情对外的统一入口点
 */
public class EnterGameManager {

    private FragmentActivity activity;

    private PreloadComponent preloadComponent;

    private RecordProcessComponent recordProcessComponent;

    /**
     * Starts with RecordGameParam defaults and is filled from the intent bundle or by
     * downloadMaterial; handleEntryParam and both preload helpers read this one instance.
     */
    private RecordGameParam gameParam = new RecordGameParam();

    private ExpressionRecord.ExpressionProcessListener processListener;

    private GuideHelper guideHelper;

    private ExpressionRecordPresenter expressionPresenter;

    private GameComponent gameComponent;

    public EnterGameManager(FragmentActivity activity, RecordProcessComponent recordProcessComponent,
                            RecordPresenter recordPresenter, PreloadComponent preloadComponent, RecordModel mModel) {
        // Registers onGuideShow with the bus; the unsubscribe in destroy is the matching call.
        tv.athena.core.sly.Sly.Companion.subscribe(this);
        this.activity = activity;
        this.preloadComponent = preloadComponent;
        this.recordProcessComponent = recordProcessComponent;
        expressionPresenter = new ExpressionRecordPresenter(recordPresenter, recordProcessComponent.view);
        gameComponent = GameComponent.newInstance(recordProcessComponent.view);
        gameComponent.setPresenter(expressionPresenter);
        gameComponent.setRecordModel(mModel);
        // The game list and the preload component are bound to the same presenter instance.
        this.preloadComponent.bind(expressionPresenter);
        this.guideHelper = new GuideHelper(this.activity.getSupportFragmentManager());
        Intent data = activity.getIntent();
        Bundle mBundleConfig = data.getBundleExtra("bundle");
        // Without the bundle extra, gameParam keeps its defaults. materialId, musicId, op and
        // recordMode are given -1 as the parse fallback, and -1 fails the > 0 and == 2 checks used
        // by handleEntryParam.
        if(mBundleConfig != null){
            gameParam.materialId = ParseUtil.parseIntOrDefault(mBundleConfig.getString("materialId"), -1);
            gameParam.mArrayMaterialIds =  ParseUtil.parseIntArray(mBundleConfig.getString("materialIds"));
            gameParam.materialType = mBundleConfig.getString("materialType");
            gameParam.resourceType = ParseUtil.parseInt(mBundleConfig.getString("resourceType"));
            gameParam.topic = mBundleConfig.getString("topic");
            gameParam.musicId = ParseUtil.parseIntOrDefault(mBundleConfig.getString("musicId"), -1);
            gameParam.operate = ParseUtil.parseIntOrDefault(mBundleConfig.getString("op"), -1);
            gameParam.recordTimeMode = ParseUtil.parseIntOrDefault(mBundleConfig.getString("recordMode"), -1);
        }

        // The topic list is reset on each construction and seeded with the bundle topic, or with
        // an empty string when there is none.
        TopicDataManager.INSTANCE.clear();
        TopicDataManager.INSTANCE.append(gameParam.topic != null? gameParam.topic: "");
    }

    public void setGameListener(ExpressionRecord.ExpressionProcessListener processListener) {
        this.processListener = processListener;
    }

    /**
     * Clears both the effect and the music-magic selections before the presenter loads game data;
     * does nothing when the presenter is null.
     */
    public void prepareExpressionData() {
        if (expressionPresenter != null) {
            expressionPresenter.clearSelection(GroupExpandJson.ExpressionType.EFFECT);
            expressionPresenter.clearSelection(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
            expressionPresenter.loadGameData();
            expressionPresenter.loadGameData();
        }
    }

    /**
     * Releases in this order: bus subscription, game component presenter, preload binding,
     * presenter, guide helper. Clearing activity afterwards turns showGameList, hideGameList and
     * initGameList into no-ops and makes isGameListShowing return false.
     */
    public void destroy() {
        tv.athena.core.sly.Sly.Companion.unsubscribe(this);
        if(gameComponent != null) {
            gameComponent.clearPresenter();
        }
        if (preloadComponent != null) {
            preloadComponent.unbind();
            preloadComponent = null;
        }
        if(expressionPresenter != null) {
            expressionPresenter.onDestroy();
        }
        if(guideHelper != null) {
            guideHelper.destroy();
        }
        activity = null;
        recordProcessComponent = null;
        processListener = null;
    }

    /**
     * 需要根据路由拿到的参数，立即执行下载动作
     *
     * @param materialId
     */
    public void downloadMaterial(String materialId, String materialIds) {
        // Overwrites only the id fields and forces the type to "expression", then starts
        // preloading before the presenter loads data and auto-selects by id; the other gameParam
        // fields keep their earlier values.
        gameParam.materialId = ParseUtil.parseInt(materialId);
        gameParam.mArrayMaterialIds = ParseUtil.parseIntArray(materialIds);
        gameParam.materialType = "expression";
        startPreload();
        if(expressionPresenter != null) {
            expressionPresenter.loadGameData();
            expressionPresenter.autoSelectById();
        }
    }

    /**
     * This and loadMusic do nothing after destroy, because destroy nulls preloadComponent.
     */
    private void startPreload() {
        if (preloadComponent != null) {
            preloadComponent.start(gameParam, processListener);
        }

    }

    private void loadMusic() {
        if (preloadComponent != null) {
            preloadComponent.loadMusic(gameParam);
        }
    }

    public RecordGameParam getGameParam() {
        return gameParam;
    }

    /**
     * Reached through the bus binder. When a guide is shown (show true), an open game list is
     * hidden; when it closes (show false), a hidden list is reopened and the record controls are
     * hidden. The logged isShowing is the list state read before any change.
     */
    @MessageBinding
    public void onGuideShow(GuideShowEvent event) {
        MLog.debug("EnterGameManager", "onGuideShow:" + (event == null? "null event" : "isShow" + event.show));
        boolean isShowing = false;
        if(event.show) {
            if(gameComponent != null) {
                isShowing = gameComponent.isShowing();
                if (isShowing) {
                    gameComponent.hide(activity.getSupportFragmentManager());
                }
            }
        } else {
            if(gameComponent != null) {
                isShowing = gameComponent.isShowing();
                if (!isShowing) {
                    showGameList();
                    if(recordProcessComponent != null) {
                        recordProcessComponent.hideRecordControls();
                    }
                }
            }
        }
        MLog.info("EnterGameManager", "mGameListComponent isShowing:" + isShowing);
    }

    /**
     * This, initGameList and showGameList act only while activity is set, that is, before destroy.
     */
    public void hideGameList() {
        if(activity != null) {
            gameComponent.hide(activity.getSupportFragmentManager());
        }

    }

    public void initGameList() {
        if(activity != null) {
            gameComponent.init(activity.getSupportFragmentManager());
        }
    }

    public void clearData() {
        if(expressionPresenter != null) {
            expressionPresenter.clearEffectSelection();//退出时要清除数据
        }
    }


    /**
     * Decides the entry route. An expression param (type "expression", materialId > 0) with
     * operate 2 preselects items, opens the game list and returns true. An expression param with
     * any other operate starts preloading instead, and otherwise a musicId > 0 loads music. Every
     * route except the list returns false. Example: type " expression ", materialId 5, operate -1
     * matches after trimming, so it preloads and returns false.
     */
    public boolean handleEntryParam() {
        if(gameParam == null) {
            return false;
        }
        if (isExpressionParam(gameParam)) {
            boolean isForLocalFile = shouldShowGameList(gameParam);
            if (isForLocalFile) {
                Logger.debugFormat("EnterGameManager", "showConfigComponent materialId=%d", gameParam.materialId);
                // A non-empty id array takes precedence over the single materialId for
                // preselection.
                if(gameParam.mArrayMaterialIds != null && gameParam.mArrayMaterialIds.length > 0) {
                    gameComponent.setSelectedIds(gameParam.mArrayMaterialIds);
                } else {
                    gameComponent.setSelectedIndex(gameParam.materialId);
                }
                showGameList();
                return true;
            } else {
                startPreload();
                return false;
            }

        } else if (hasMusic(gameParam)) {
            loadMusic();
            return false;
        }
        return false;
    }

    public void showGameList() {
        if(activity != null) {
            gameComponent.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Reports false once destroy has cleared activity.
     */
    public boolean isGameListShowing() {
        return activity != null && gameComponent.isShowing();
    }

    /**
     * updateGameList, refreshList and notifyListChanged all make the same single call.
     */
    public void updateGameList() {
        gameComponent.updateList();
    }

    public void refreshList() {
        gameComponent.updateList();
    }

    public void notifyListChanged() {
        gameComponent.updateList();
    }

    /**
     * The type is trimmed before the comparison, so surrounding whitespace is accepted, but case
     * is not ignored.
     */
    private boolean isExpressionParam(RecordGameParam gameParam) {
        if (gameParam == null) {
            return false;
        }

        String materialType = gameParam.materialType;
        if (FP.empty(materialType)) {
            return false;
        }
        return "expression".equals(materialType.trim()) && gameParam.materialId > 0;
    }

    private boolean hasMusic(RecordGameParam gameParam) {
        if (gameParam == null) {
            return false;
        }
        return gameParam.musicId > 0;
    }

    private boolean shouldShowGameList(RecordGameParam gameParam) {
        if (gameParam == null) {
            return false;
        }
        // Only operate code 2 opens the list; the -1 fallback and every other value do not.
        return 2 == gameParam.operate;
    }
}
