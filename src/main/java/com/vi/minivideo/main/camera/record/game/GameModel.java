/*
 * Loads the game expression list in three tiers (memory, then the preload cache, then the remote
 * effect repository) and reports each result to one OnGameDataBackListener with a source code of
 * 1, 2 or 3. Data from the cache or the server goes through parseGameList, which splits server
 * groups into effect and music-magic categories and builds per-category and flattened item lists.
 * prepareItems then marks each item's download state. The lists and maps are rebuilt in place and
 * returned by reference, so callers see later refreshes. A loading flag, cleared on completion or
 * after five seconds, stops a second remote request from starting meanwhile.
 */
package com.vi.minivideo.main.camera.record.game;

import com.vi.minivideo.main.camera.record.game.data.GameBean;
import com.vi.minivideo.main.camera.record.game.data.GameCategory;
import com.vi.minivideo.main.camera.record.game.data.GameData;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.vi.minivideo.util.CacheDirUtil;
import com.vi.minivideo.main.camera.edit.repo.EffectRepository;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 游戏表情数据
 */
public class GameModel {

    /**
     * The last accepted result. While it is non-null, loadGameData answers from memory and hasData
     * is true. It is also the baseline for isSameRequest, which suppresses repeat notifications.
     */
    private GameData gameData;                                          // 期望获取游戏表情组的数据

    /**
     * Each new call overwrites the handle from the previous subscription.
     */
    private Disposable requestDisposable;
    private Disposable cacheDisposable;
    /**
     * True from the start of a remote request until its result arrives or the five-second timer
     * fires.
     */
    private boolean loading;
    private FetchMaterialZipHelper zipHelper;

    /**
     * The flat lists join the per-category lists in group order. Copy-on-write lets callers
     * iterate the references from getItems while a parse clears and refills them.
     */
    private final List<GameItem> effectItems = new CopyOnWriteArrayList<>();                            // 特效表情包数据
    private final List<GameCategory> effectGroups = new CopyOnWriteArrayList<>();                       // 特效表情包组列表
    private final List<GameItem> musicMagicItems = new CopyOnWriteArrayList<>();                        // 音乐魔法数据
    /**
     * Keyed by category id (DataBean.id). Cleared and refilled on every parse.
     */
    private Map<Integer, List<GameItem>> effectItemsByCategory = new ConcurrentHashMap<>();             // 特效表情包单个组内信息
    private List<GameCategory> musicMagicGroups = new CopyOnWriteArrayList<>();                         // 音乐魔法包组信息
    private Map<Integer, List<GameItem>> musicMagicItemsByCategory = new ConcurrentHashMap<>();         // 音乐魔法包组内信息

    private OnGameDataBackListener onDataBackListener;

    public GameModel() {
        this.loading = false;
        this.zipHelper = new FetchMaterialZipHelper();
    }

    /**
     * Runs from doOnNext before observeOn, so parsing happens on the emitting thread, not the main
     * thread. An exception here reaches the error consumer, which falls back to remote.
     */
    private void prepareGameData(GameData result) throws Exception {
        parseGameList(result);
        prepareItems(effectItems);
        prepareItems(musicMagicItems);
    }

    /**
     * Invoked on the io scheduler thread, so the listener's onSuccess runs off the main thread.
     */
    private static void notifySuccess(GameDataResultListener resultListener, GameData data) throws Exception {
        MLog.info("GameModel","gameData:subscribe====");
        if (resultListener != null) {
            resultListener.onSuccess(data);
        }
    }

    /**
     * Only the message is passed on, and it may be null.
     */
    private static void notifyError(GameDataResultListener resultListener, Throwable t) throws Exception {
        t.printStackTrace();
        MLog.error("GameModel", "gameData:" + t);
        if (resultListener != null) {
            resultListener.onError(t.getMessage());
        }
    }

    /**
     * 加载游戏列表
     */
    public void loadGameData(){
        // A memory hit ends the call, so cache and remote are consulted only while gameData is
        // still null.
        if (loadFromMemory()) {
            return;
        }

        loadFromCache();
    }

    private void loadFromCache() {
        Logger.info("GameModel", "loadFromCache");
        try {
            // Frame index 5 depends on call depth. A shorter stack throws, which the catch
            // absorbs.
            Logger.info("GameModel", "loadFromCache==="+Thread.currentThread().getStackTrace()[5].getClassName()+"   "+Thread.currentThread().getStackTrace()[5].getMethodName());
        }catch (Exception e) {
            e.printStackTrace();
            Logger.warn("GameModel", "print getstackTrace fail");
        }
        // Parse first, then deliver on the main thread. Both a missing value and an error fall
        // back to remote.
        cacheDisposable = GameListDataPreLoadHelper.loadGameData()
                .doOnNext(this::prepareGameData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GameData>() {
                    @Override
                    public void accept(GameData gameData) throws Exception {
                        if (gameData == null) {
                            loadFromRemote();
                            return;
                        }
                        // Only the shape is compared. When it matches, the old gameData is kept
                        // and no callback fires, even though the lists were already rebuilt from
                        // the new data.
                        if (GameModel.this.gameData != null && isSameRequest(GameModel.this.gameData, gameData)) {
                            Logger.info("GameModel", "loadFromCache: and same request and reture");
                            return;
                        } else {
                            GameModel.this.gameData=gameData;
                        }


                        MLog.debug("GameModel","loadFromCache:" + GameModel.this.gameData);
                        if (onDataBackListener != null) {
                            // Source code 2 means the data came from the cache.
                            onDataBackListener.onDataBack(GameModel.this.gameData, 2);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure while loading the cache or while parsing it leads to the same
                        // remote fallback.
                        loadFromRemote();
                    }
                });
    }

    private boolean loadFromMemory() {
        if (gameData != null) {
            MLog.debug("GameModel","loadFromMemory:" + gameData);
            if (onDataBackListener != null) {
                // Source code 1 means memory. The callback runs synchronously on the caller's
                // thread.
                onDataBackListener.onDataBack(gameData, 1);
            }
            return true;
        }

        return false;
    }

    private void loadFromRemote() {
        MLog.info("GameModel","loadFromRemote");
        // A request already in flight absorbs this call, and its result is the one delivered.
        if (loading) {
            MLog.info("GameModel","is loading loadFromRemote and return ");
            return;
        }

        loading = true;
        // The timer clears the flag after five seconds even if the request is still pending, so a
        // slow request stops blocking new ones.
        scheduleLoadingReset();
        requestGameList(new GameDataResultListener() {
            @Override
            public void onError(final String error) {
                loading = false;
                MLog.error("GameModel","gameData:" + error);
                // This callback arrives on the io thread, so it is posted to the main thread and
                // reported as error code 3.
                YYTaskExecutor.postToMainThread(()-> notifyErrorOnMain());
            }

            @Override
            public void onSuccess(final GameData data) {
                loading = false;
                MLog.info("GameModel","reqGameList onSuccess");
                // The raw response is cached before parsing and before the same-shape check, so
                // the cache always holds the newest server copy.
                GameListDataPreLoadHelper.cacheGameData(data);
                // Parsing happens here on the io thread. parseGameList is synchronized against the
                // find methods.
                parseGameList(data);
                prepareItems(effectItems);
                prepareItems(musicMagicItems);

                // If the new data has the same shape as the data already shown, the listener is
                // not told again and gameData stays unchanged.
                if (gameData != null && data != null && isSameRequest(gameData, data)) {
                    Logger.info("GameModel", "loadFromRemote: and same request reture");
                    return;
                }

                gameData = data;

                YYTaskExecutor.postToMainThread(()-> notifyDataOnMain());
            }

            // Reads the gameData field when the posted task runs, not when it was posted.
            private void notifyDataOnMain() {
                if (onDataBackListener != null) {
                    onDataBackListener.onDataBack(gameData, 3);
                }
            }

            private void notifyErrorOnMain() {
                if (onDataBackListener != null) {
                    onDataBackListener.onError(3);
                }
            }
        });
    }

    /**
     * Rebuilds the groups, the per-category maps and the flat lists from one response. It is
     * synchronized so the find methods and the snapshot taken by prepareItems see a finished
     * rebuild.
     */
    private synchronized void parseGameList(GameData data) {
        Logger.info("GameModel","ParseGameList: " + Thread.currentThread());
        //测试特效相关预览，需要加载assets目录文件，所以插参加，以方便测试
        boolean debugSwitch = CommonPref.instance().getBoolean("conf_key_switch", false);
        String debugMaterialPath = CacheDirUtil.getCacheDir() + File.separator + "debug";
        File debugFile = new File(debugMaterialPath);
        int effectType = CommonPref.instance().getInt("conf_key_effect_type", 0);
        // Debug injection needs three things: the switch preference on, an effect type other than
        // 4, and a non-empty debug directory under the cache dir.
        boolean hasDebugFile = debugSwitch && effectType != 4 && debugFile.exists() && debugFile.listFiles().length != 0;

        // The synthetic bean gets id -100 and goes to the head of the first group. Its negative id
        // is what prepareItems treats as local debug data.
        if(hasDebugFile) {
            GameBean gameBean = new GameBean();
            gameBean.id = -100;
            if (effectType == 0) {
                gameBean.operationType = "1";
                gameBean.name = "（有声表情）";
            } else if (effectType == 1) {
                gameBean.operationType = "2";
                gameBean.name = "（变声表情）";
            } else if (effectType == 2) {
                gameBean.operationType = "3";
                gameBean.name = "（普通表情）";
            } else if (effectType == 3) {
                gameBean.operationType = "5";
                gameBean.name = "（游戏表情）";
            }
            gameBean.name += "本地调试";

            gameBean.thumb = "file:///android_asset/of_debug_local_effect.png";
            // Requires data to be non-null with at least one group. This runs before the null
            // check below.
            data.data.get(0).emoticons.add(0, gameBean);
        }

        // The maps are always cleared, but the group lists are cleared only when the data is
        // valid. With empty data, the old groups find no map entries and both flat lists end up
        // empty.
        if(!FP.empty(musicMagicItemsByCategory)) {
            musicMagicItemsByCategory.clear();
        }

        if(!FP.empty(effectItemsByCategory)) {
            effectItemsByCategory.clear();
        }

        if(data == null || FP.empty(data.data)) {
            // 服务端数据错误
        } else {
            List<GameData.DataBean> dataBeans = data.data;
            if(!FP.empty(effectGroups)) {
                effectGroups.clear();
            }
            if(!FP.empty(musicMagicGroups)) {
                musicMagicGroups.clear();
            }
            // First pass: one category per group. Groups whose type is neither EFFECT nor
            // MUSIC_MAGIC are left out.
            for (GameData.DataBean bean : dataBeans) {
                GameCategory tabGroup = new GameCategory();
                tabGroup.setId(bean.id);
                tabGroup.setDataBean(bean);
                tabGroup.setType(bean.getExtendObj().type);
                if(bean.getExtendObj().type == GroupExpandJson.ExpressionType.EFFECT) {
                    effectGroups.add(tabGroup);
                } else if(bean.getExtendObj().type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                    musicMagicGroups.add(tabGroup);
                }
            }

            // Second pass: converts each group's beans into items.
            for (GameData.DataBean dataBean : dataBeans) {
                List<GameBean> emoticonBeans = dataBean.emoticons;

                if(FP.empty(emoticonBeans)) {
                    continue;
                }

                List<GameItem> tempEffects = new ArrayList<>();
                for (int i = 0; i < emoticonBeans.size(); i++) {
                    GameItem effectSticker = new GameItem();
                    effectSticker.type = dataBean.getExtendObj().type;
                    GameBean emoticonBean = emoticonBeans.get(i);
                    // Skipped beans do not use a position, because position is taken from
                    // tempEffects.size(). For beans A, B (unsupported) and C, the positions are 0
                    // and 1.
                    if (!GameBean.isDeviceSupport(emoticonBean.getExpandJsonObj())) {
                        MLog.debug("GameModel","GameBean=%s isDeviceSupport = false", emoticonBean);
                        continue;
                    }
                    effectSticker.categoryID = dataBean.id;

                    //detect is recommend
                    GroupExpandJson groupExpandJson = dataBean.getExtendObj();
                    if(groupExpandJson != null){
                        // The recommend flag is set per group, and the value 1 means recommended.
                        effectSticker.setIsRecommend(1 == groupExpandJson.recommend);
                    }else {
                        effectSticker.setIsRecommend(false);
                    }
                    effectSticker.setGameBean(emoticonBean);
                    effectSticker.id = emoticonBean.id;
                    effectSticker.isSelected = false;
                    effectSticker.itemType = 1;
                    effectSticker.downloadState = 0;
                    effectSticker.position = tempEffects.size();

                    tempEffects.add(effectSticker);
                }

                // Items from groups of any other type are built but not stored.
                if(dataBean.getExtendObj().type == GroupExpandJson.ExpressionType.EFFECT) {
                    effectItemsByCategory.put(dataBean.id, tempEffects);
                } else if(dataBean.getExtendObj().type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                    // 为音乐魔法组第一个插入一个空拍的Item，用于显示进度半圆
                    if(dataBean.getExtendObj().type == GroupExpandJson.ExpressionType.MUSIC_MAGIC && tempEffects.size() > 0) {
                        GameBean beanEmpty = new GameBean();
                        beanEmpty.name = "";
                        beanEmpty.id = -999;
                        GameItem effectSticker = new GameItem();
                        effectSticker.setGameBean(beanEmpty);
                        effectSticker.id = -999;
                        effectSticker.categoryID = dataBean.id;
                        effectSticker.type = GroupExpandJson.ExpressionType.MUSIC_MAGIC;
                        effectSticker.itemType = 0;
                        effectSticker.downloadState = 2;
                        effectSticker.type = dataBean.getExtendObj().type;
                        effectSticker.progeress = 1;
                        tempEffects.add(0, effectSticker);
                        for (int i = 0;i < tempEffects.size(); i++) {
                            tempEffects.get(i).position = i;
                        }
                    }
                    musicMagicItemsByCategory.put(dataBean.id, tempEffects);
                }
            }
        }

        // The flat list follows group order. A map entry without a matching group adds nothing.
        effectItems.clear();
        for (GameCategory effectGroup : effectGroups) {
            List<GameItem> groupItems = effectItemsByCategory.get(effectGroup.getId());
            if (groupItems != null && !groupItems.isEmpty()) {
                effectItems.addAll(groupItems);
            }
        }

        musicMagicItems.clear();
        for (GameCategory musicMagicGroup : musicMagicGroups) {
            List<GameItem> groupItems = musicMagicItemsByCategory.get(musicMagicGroup.getId());
            if (groupItems != null && !groupItems.isEmpty()) {
                musicMagicItems.addAll(groupItems);
            }
        }

        Logger.info("GameModel","Parse GameList end: " + effectItems.size() + " " + musicMagicItems.size());
    }

    /**
     * The snapshot is taken under the lock, and iteration runs without it. Changes go to the
     * shared GameItem objects, so they are visible through the lists.
     */
    private void prepareItems(List<GameItem> dataList) {
        List<GameItem> items = new ArrayList<>(dataList.size());
        synchronized (this) {
            items.addAll(dataList);
        }
        for (GameItem item : items) {
            // Both id -100 (debug) and id -999 (placeholder) take this branch and get the debug
            // directory as their unzip path.
            if (item.id < 0){
                // 如果是本地测试数据
                item.downloadState = 2;
                item.unzipPath = CacheDirUtil.getCacheDir() + File.separator + "debug";
                continue;
            }

            GameListDataPreLoadHelper.markDownloadedGame(item, item.mGame);
        }
    }

    /*
        超时时间
     */
    private void scheduleLoadingReset(){
        // The subscription is not kept. Either outcome clears the loading flag.
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        this::onLoadingTimeout, this::onLoadingTimerError);
    }

    private void onLoadingTimeout(Long ignored) throws Exception {
        loading = false;
        Logger.info("GameModel", "clean data signal");
    }

    private void onLoadingTimerError(Throwable error) throws Exception {
        loading = false;
    }

    /**
     * Compares group counts and the emoticon count at each index. Ids are not compared, so groups
     * of sizes 5 and 3 with different items count as the same.
     */
    private boolean isSameRequest(GameData cache, GameData data) {
        if (cache.data.size() == data.data.size()) {
            for (int i = 0;i < cache.data.size(); i++) {
                if (cache.data.get(i).emoticons.size() != data.data.get(i).emoticons.size()) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * loadFromRemote passes its own listener here. The callbacks run on the io thread, and each
     * call replaces requestDisposable.
     */
    public void requestGameList(GameDataResultListener resultListener) {
        MLog.info("GameModel","reqGameList================");
        requestDisposable = EffectRepository.getInstance().fetchGameListData()
                .subscribeOn(Schedulers.io())
                .subscribe(data -> notifySuccess(resultListener, data), t -> notifyError(resultListener, t));
    }

    /**
     * Linear search, effects first. The same id can appear in several categories (every music
     * group has a -999 placeholder), and the first match wins. Use findItemByIdAndCategory to get
     * a specific one.
     */
    public synchronized GameItem findItemById(int id) {
        if (!FP.empty(effectItems)) {
            for (GameItem item : effectItems) {
                if (item.id == id) {
                    return item;
                }
            }
        }

        if (!FP.empty(musicMagicItems)) {
            for (GameItem item : musicMagicItems) {
                if (item.id == id) {
                    return item;
                }
            }
        }

        return null;
    }

    public synchronized GameItem findItemByIdAndCategory(int id, int categoryId) {
        if (!FP.empty(effectItems)) {
            for (GameItem item : effectItems) {
                if (item.id == id && item.categoryID == categoryId) {
                    return item;
                }
            }
        }

        if (!FP.empty(musicMagicItems)) {
            for (GameItem item : musicMagicItems) {
                if (item.id == id && item.categoryID == categoryId) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Returns the live list. If the map is empty, it returns a new empty list. If the map is
     * non-empty but the id is missing, get returns null.
     */
    public List<GameItem> getItemsByCategory(GroupExpandJson.ExpressionType expressionType, int categoryId) {
        if(expressionType == GroupExpandJson.ExpressionType.EFFECT) {
            if(!FP.empty(effectItemsByCategory)) {
                return effectItemsByCategory.get(categoryId);
            }
        } else if(expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            if(!FP.empty(musicMagicItemsByCategory)) {
                return musicMagicItemsByCategory.get(categoryId);
            }
        }
        return new ArrayList<>();
    }

    /**
     * The live shared list is returned, not a copy. Other types get a fresh empty list.
     */
    public List<GameItem> getItems(GroupExpandJson.ExpressionType expressionType) {
        if(expressionType == GroupExpandJson.ExpressionType.EFFECT) {
            return effectItems;
        } else if(expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return musicMagicItems;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the live map, which is cleared on every parse.
     */
    public Map<Integer, List<GameItem>> getItemsMap(GroupExpandJson.ExpressionType expressionType) {
        if(expressionType == GroupExpandJson.ExpressionType.EFFECT) {
            return effectItemsByCategory;
        } else if(expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return musicMagicItemsByCategory;
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * Returns the live group list, which changes on the next valid parse.
     */
    public List<GameCategory> getGroups(GroupExpandJson.ExpressionType expressionType) {
        if(expressionType == GroupExpandJson.ExpressionType.EFFECT) {
            return effectGroups;
        } else if(expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return musicMagicGroups;
        }
        return new ArrayList<>();
    }

    /**
     * Only one listener is kept, and setting a new one replaces the old.
     */
    public void setOnGameDataBackListener(OnGameDataBackListener onGameDataBackListener) {
        this.onDataBackListener = onGameDataBackListener;
    }

    /**
     * Downloading is handled by the helper created in the constructor.
     */
    public void downloadMaterial(GameItem item, FetchMaterialZipHelper.OnDataProcessListener onDataProcessListener) {
        zipHelper.startGameDownload(item, onDataProcessListener);
    }

    /**
     * Result of a single remote request. Callbacks arrive on the io thread.
     */
    public interface GameDataResultListener {
        void onSuccess(GameData data);

        void onError(String error);
    }

    /**
     * from is 1 for memory, 2 for cache and 3 for remote. onError is raised only with code 3.
     */
    public interface OnGameDataBackListener {
        void onDataBack(GameData data, int from);

        void onError(int code);
    }

    /**
     * Turns true after the first accepted load, and nothing here resets it.
     */
    public boolean hasData() {
        return gameData != null;
    }
}
