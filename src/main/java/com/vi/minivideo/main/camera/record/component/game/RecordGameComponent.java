/*
 * Manages the game and expression entry on the camera record screen as a RecordComponent. setView
 * builds the entry button, the download-progress view, an EnterGameManager and four view
 * delegates; three of those delegates share one LuaCallBackManager. Record lifecycle callbacks
 * (pause, resume, start and stop recording, delete segment, restore, destroy) are passed on to
 * those delegates and the manager, each behind a null check. Opening the game list also sets the
 * current music path and hides the record controls and local-video entry through sibling
 * components looked up by name in componentManager. Two Sly event receivers reset the Lua panels
 * when an effect is cancelled or a game expression is chosen.
 */
package com.vi.minivideo.main.camera.record.component.game;

import android.view.View;
import android.view.ViewStub;

import com.vi.baseapi.record.entrance.RecordGameParam;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.vi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.vi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.vi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.vi.minivideo.main.camera.record.delegate.ExpressionViewDelegate;
import com.vi.minivideo.main.camera.record.delegate.GameExpressionViewDelegate;
import com.vi.minivideo.main.camera.record.delegate.LuaCaptureDelegate;
import com.vi.minivideo.main.camera.record.delegate.RecordPanelDelegate;
import com.vi.minivideo.main.camera.record.game.PreloadComponent;
import com.vi.minivideo.main.camera.record.game.compoent.ExpressionEntryComponent;
import com.vi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.game.entry.EnterGameManager;
import com.vi.minivideo.main.camera.record.game.entry.ExpressionRecord;
import com.vi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;

import app.axis.AxisService;

import expressionevent.CancelEffectEvent;
import expressionevent.ClearEvent;
import expressionevent.GameExpressionEvent;

import logging.Logger;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

public class RecordGameComponent extends RecordComponent<IRecordGameComponentApi> {

    private static final String TAG = "RecordGameComponent";

    /**
     * Created in setView through initGameManager; until then it is null and the guarded methods
     * skip their work.
     */
    private EnterGameManager enterGameManager;
    private ExpressionEntryComponent expressionEntryComponent; //游戏
    /**
     * Built over the downloading ViewStub and passed into EnterGameManager; onDestroy stops its
     * progress.
     */
    private PreloadComponent preloadComponent;

    //view delegate
    private RecordPanelDelegate luaViewDelegate;
    private ExpressionViewDelegate expressionViewDelegate;
    private GameExpressionViewDelegate gameExpressionViewDelegate;
    private LuaCaptureDelegate luaCaptureDelegate;

    /**
     * One instance is handed to the game-expression, capture and panel delegates, so they share
     * its listeners; onDestroy removes them all and drops the reference.
     */
    @Deprecated
    private LuaCallBackManager luaCallBackManager;
    /**
     * Installed on EnterGameManager by resumeExpressionProcess. A start locks the music entry and
     * sets model.isExpressionProcessing; only onError unlocks the entry and clears the flag, while
     * success just logs.
     */
    private ExpressionRecord.ExpressionProcessListener expressionProcessListener = new ExpressionRecord.ExpressionProcessListener() {
        @Override
        public void onProcessStart(int type) {
            MLog.info(TAG, "onProcessStart:" + type);
            // Looked up by name and cast directly, so a MusicEntryComponent must be registered
            // before any expression process starts.
            MusicEntryComponent musicEntryComponent = (MusicEntryComponent) componentManager.getComponent("MusicEntryComponent");
            musicEntryComponent.setEntryClickable(false);
            model.isExpressionProcessing = true;
        }

        @Override
        public void onProcessing(int type) {
            MLog.debug(TAG, "onProcessing");
        }

        @Override
        public void onProcessSuc(int type) {
            MLog.info(TAG, "onProcessSuc:" + type);
        }

        @Override
        public void onError(String errorMsg) {
            MLog.info(TAG, "onError:" + errorMsg);
            MusicEntryComponent musicEntryComponent = (MusicEntryComponent) componentManager.getComponent("MusicEntryComponent");
            musicEntryComponent.setEntryClickable(true);
            model.isExpressionProcessing = false;
        }
    };

    /**
     * Shared by both event receivers: it clears the Lua panels whenever an effect is cancelled or
     * a game expression is picked.
     */
    private void onGameItemClick() {
        if (luaViewDelegate != null) {
            luaViewDelegate.resetPanels();
        }
    }

    public void updateGameParams(String musicId, String musicPath) {
        if (enterGameManager != null) {
            enterGameManager.downloadMaterial(musicId, musicPath);
        }
    }

    /**
     * The capture speed for model.currentGameID changes only when both the capture and
     * game-expression delegates exist; the prepare and music-speed steps each run on their own
     * null check.
     */
    public void onGameExpressionSelected(int id) {
        if (luaCaptureDelegate != null && gameExpressionViewDelegate != null) {
            luaCaptureDelegate.changeSpeed(model.currentGameID, id);
        }
        if (gameExpressionViewDelegate!=null){
            gameExpressionViewDelegate.onPrepare();
        }
        if (expressionViewDelegate!=null){
            expressionViewDelegate.updateMusicSpeed();
        }
    }

    /**
     * Acts only while the game list is hidden: it shows the list and reapplies the game music and
     * control hiding. With the list already showing, or no manager, nothing happens.
     */
    public void stopGameIfRunning() {
        if (enterGameManager != null && !enterGameManager.isGameListShowing()) {
            enterGameManager.showGameList();
            applyGameMusicAndRecord();
        }
    }

    /**
     * Order matters: the LuaCallBackManager must exist before initDelegates hands it to three
     * delegates. initGameViews builds the preload view before EnterGameManager, which takes it as
     * an argument.
     */
    @Override
    public void setView(View view) {
        super.setView(view);
        initLuaCallBackManager();
        initGameViews(view);
        initDelegates(view);
    }

    public void clearGameState() {
        if (enterGameManager != null) {
            enterGameManager.prepareExpressionData();
        }
    }

    /**
     * Both steps look up sibling components, so they run only once all components exist.
     * resumeExpressionProcess uses enterGameManager without a check, so setView must already have
     * run.
     */
    @Override
    public void onComponentsReady() {
        applyRecordTimeMode();
        resumeExpressionProcess();
    }

    @Override
    public void onDeleteSegment() {
        super.onDeleteSegment();
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onRecover();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onResume();
        }
        if (enterGameManager != null) {
            enterGameManager.refreshList();
        }
    }

    /**
     * Delegates and the callback manager are released and then set to null, so later lifecycle
     * calls fall through their null checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (enterGameManager != null) {
            enterGameManager.destroy();
        }
        if (expressionEntryComponent!=null){
            expressionEntryComponent.release();
        }
        if (preloadComponent != null) {
            preloadComponent.stopProgress();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.release();
            expressionViewDelegate = null;
        }
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onDestroy();
            gameExpressionViewDelegate = null;
        }
        if (luaCaptureDelegate != null) {
            luaCaptureDelegate.release();
            luaCaptureDelegate = null;
        }
        if (luaViewDelegate != null) {
            luaViewDelegate.onDestroy();
            luaViewDelegate = null;
        }
        if (luaCallBackManager != null) {
            luaCallBackManager.removeAllListeners();
            luaCallBackManager = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onPause();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onPause();
        }
        if (luaViewDelegate != null) {
            luaViewDelegate.onHide();
        }
    }

    @Override
    public void onPreStartRecord() {
        super.onPreStartRecord();
        if (expressionViewDelegate != null) {
            expressionViewDelegate.switchFilterMode();
        }
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onPrepare();
        }
        if (luaViewDelegate != null) {
            luaViewDelegate.resetAllComponents();
        }
    }

    @Override
    public void onPreStopRecord() {
        super.onPreStopRecord();
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onStopRecording();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onPreStopRecord();
        }
    }

    @Override
    public void onRecordFinish() {
        if (expressionViewDelegate != null) {
            expressionViewDelegate.sendRecordEvent();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onResume();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.saveExpressionExtendInfo();
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onHide();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onRecordStart();
        }
        if (luaViewDelegate != null) {
            luaViewDelegate.onHide();
        }
        // The game list is updated on record stop; onDeleteSegment and showRecordHomeFragment use
        // refreshList, and onRestore uses notifyListChanged.
        if (enterGameManager != null) {
            enterGameManager.updateGameList();
        }
    }

    @Override
    public void onResetCaptureUI() {
        // Returns the entry button to visible, full opacity and clickable through
        // RecordGameComponentApiImpl.
        getApi().setExpressionVisible(View.VISIBLE);
        getApi().enableExpressionBtn();
    }

    @Override
    public void onRestore() {
        super.onRestore();
        if (expressionViewDelegate != null) {
            expressionViewDelegate.restoreExpression();
        }
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onRestore();
        }
        if (enterGameManager != null) {
            enterGameManager.notifyListChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (expressionViewDelegate != null) {
            expressionViewDelegate.resumeMusicPlayback();
        }
        if (luaViewDelegate != null) {
            luaViewDelegate.onShow();
        }
    }

    @Override
    public void showRecordHomeFragment() {
        // Sends a ClearEvent and refreshes the game list. CancelEffectEvent is sent only when an
        // EFFECT expression is currently set; that type is one the binder routes to onClear, which
        // resets the Lua panels.
        MLog.info(TAG, "showRecordHomeFragment");
        ClearEvent clearEvent = new ClearEvent();
        Sly.Api sly = Sly.Companion;
        sly.send(clearEvent);
        if (enterGameManager != null) {
            enterGameManager.refreshList();
        }
        IExpressionCore expressionCore = AxisService.Companion.getService(IExpressionCore.class);
        GroupExpandJson.ExpressionType type = GroupExpandJson.ExpressionType.EFFECT;
        if (expressionCore.getCurrentExpression(type) == null) return;
        sly.send(new CancelEffectEvent(type));
    }

    /**
     * Returns true when back is consumed by closing the open game list; false lets the caller
     * handle it.
     */
    public boolean onBackPressedInGame() {
        if (enterGameManager != null && enterGameManager.isGameListShowing()) {
            enterGameManager.hideGameList();
            return true;
        }
        return false;
    }

    /**
     * Runs whenever the game list is opened. It pushes model.mMusicPath to the expression core as
     * the current music, then hides the record controls and the local-video entry if those
     * components are registered.
     */
    private void applyGameMusicAndRecord() {
        IExpressionCore expressionCore = AxisService.Companion.getService(IExpressionCore.class);
        expressionCore.setCurrentMusicPath(model.mMusicPath);
        RecordProcessComponent recordProcessComponent = getRecordProcessComponent();
        if (recordProcessComponent != null) {
            recordProcessComponent.hideRecordControls();
        }
        LocalVideoComponent localVideoComponent = getLocalVideoComponent();
        if (localVideoComponent != null) {
            localVideoComponent.hideEntry();
        }
    }

    private LocalVideoComponent getLocalVideoComponent() {
        return (LocalVideoComponent) componentManager.getComponent("LocalVideoComponent");
    }

    private void initExpressionEntry(View view) {
        expressionEntryComponent = new ExpressionEntryComponent(view);
        expressionEntryComponent.setOnClickListener(this::onExpressionClick);
    }

    private void initPreloadView(View view) {
        ViewStub viewStub = view.findViewById(R.id.vs_downloading);
        preloadComponent = new PreloadComponent(viewStub);
    }

    private void initGameViews(View view) {
        initExpressionEntry(view);
        initPreloadView(view);
        initGameManager();
    }

    private void initGameManager() {
        enterGameManager = new EnterGameManager(activity, getRecordProcessComponent(), presenter, preloadComponent, model);
        // The game list starts hidden.
        enterGameManager.hideGameList();
    }

    private void initLuaCallBackManager() {
        luaCallBackManager = new LuaCallBackManager();
    }

    /**
     * Callback set on LuaCaptureDelegate in initDelegates; it calls cancelRefresh on the panel
     * delegate.
     */
    private void dispatchLuaCapture() {
        luaViewDelegate.cancelRefresh();
    }

    /**
     * All delegates get the same model and presenter; the three Lua-related ones also share
     * luaCallBackManager, created earlier in setView.
     */
    private void initDelegates(View view) {
        expressionViewDelegate = new ExpressionViewDelegate(presenter, model, activity);
        expressionViewDelegate.setComponentManager(componentManager);

        gameExpressionViewDelegate = new GameExpressionViewDelegate(model, presenter, luaCallBackManager);
        gameExpressionViewDelegate.setRecordComponent(componentManager);

        luaCaptureDelegate = new LuaCaptureDelegate(model, presenter, luaCallBackManager);
        luaCaptureDelegate.setListener(this::dispatchLuaCapture);

        luaViewDelegate = new RecordPanelDelegate(model, presenter, luaCallBackManager, view, activity);
    }

    /**
     * Installs the process listener first. Game music and control hiding are then applied only
     * when a presenter exists, its capture state is not 2 and handleEntryParam returns true; the
     * && chain skips handleEntryParam when either earlier check fails.
     */
    private void resumeExpressionProcess() {
        enterGameManager.setGameListener(expressionProcessListener);
        if ((presenter != null) && (presenter.getCaptureState() != 2)
                && enterGameManager.handleEntryParam()) {
            applyGameMusicAndRecord();
        }
    }

    private RecordProcessComponent getRecordProcessComponent() {
        return (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
    }

    private void onExpressionClick(View v) {
        // Taps that CommonUtils.isFastClick(800L) reports as too fast are dropped. Otherwise the
        // game list opens, music and controls are set, the tap is reported and the material guide
        // is hidden if forced.
        if (CommonUtils.isFastClick(800L)) {
            return;
        }
        Logger.info(TAG, "game onclick");
        enterGameManager.showGameList();
        applyGameMusicAndRecord();
        CameraStatistics.reportGameEntryClick();
        refreshMaterialEntry();
    }

    /**
     * Maps the entry param's recordTimeMode onto the top bar. A negative value leaves the mode
     * alone, 0 and 1 pass through unchanged, and any other value, for example 2, is only logged.
     */
    private void applyRecordTimeMode() {
        if (enterGameManager == null) return;
        RecordGameParam gameParam = enterGameManager.getGameParam();
        MLog.info(TAG, "setRecordDuringMode:" + gameParam.recordTimeMode);
        if (gameParam.recordTimeMode < 0) {
            return;
        }
        // Looked up after the negative test, so a missing top bar is reported only when a mode is
        // actually requested.
        TopBarComponent topBarComponent = (TopBarComponent) componentManager.getComponent("TopBarComponent");
        if (topBarComponent == null) {
            MLog.error(TAG, "TopBarComponent is null!");
            return;
        }
        if (gameParam.recordTimeMode == 0) {
            topBarComponent.setMaxTimeMode(0);
        } else if (1 == gameParam.recordTimeMode) {
            topBarComponent.setMaxTimeMode(1);
        } else {
            MLog.info(TAG, "unknow record time mode:" + gameParam.recordTimeMode);
        }

    }

    private void refreshMaterialEntry() {
        RecordComponent baseRecordComponent = componentManager.getComponent("NewMaterialMvEntryComponent");
        // The instanceof check also rejects a null lookup; a component of another type under this
        // name is ignored.
        if (baseRecordComponent != null && baseRecordComponent instanceof NewMaterialMvEntryComponent) {
            NewMaterialMvEntryComponent materialMvEntryComponent = (NewMaterialMvEntryComponent) baseRecordComponent;
            materialMvEntryComponent.hideGuideIfForced();
        }
    }

    @Override
    protected RecordGameComponentApiImpl createApi() {
        // The API object behind getApi(); onResetCaptureUI goes through it.
        return new RecordGameComponentApiImpl(this);
    }

    @Override
    public String getComponentName() {
        return "RecordGameComponent";
    }

    public ExpressionEntryComponent getExpressionEntryComponent() {
        // Read on demand by RecordGameComponentApiImpl; null before setView.
        return expressionEntryComponent;
    }

    /*-------------------------event receivers-------------------------*/
    @MessageBinding
    public void onClear(CancelEffectEvent event) {
        // Called through the binder for CancelEffectEvent; the event's contents are not used.
        onGameItemClick();
    }

    @MessageBinding
    public void onIemClick(GameExpressionEvent expressionEvent) {
        // Called for GameExpressionEvent; does the same panel reset as onClear.
        onGameItemClick();
    }
/*------------------------event receivers end------------------------*/
}
