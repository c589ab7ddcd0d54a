/*
 * Fetches the game list, caches it to disk, reads it back, and turns one theme id into a GameItem
 * whose download state reflects what is already on disk. preLoadGameList requests the list through
 * GameModel. On success it hands the list to cacheGameData, which writes it as UTF-8 JSON on an io
 * thread, and to preloadEmoticonImages. loadGameData later reads that file back through
 * parseGameData. findGameItem searches a parsed list, builds a GameItem and calls
 * markDownloadedGame, which uses isUnzipComplete and the zip's MD5 to decide whether to mark the
 * item downloaded.
 */
package com.vi.minivideo.main.camera.record.game;

import com.vi.basesdk.image.ImageLoader2;
import com.vi.minivideo.main.camera.record.game.data.ExpressionInfoConverter;
import com.vi.minivideo.main.camera.record.game.data.GameBean;
import com.vi.minivideo.main.camera.record.game.data.GameData;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class GameListDataPreLoadHelper {

    /**
     *  游戏列表信息写到磁盘上，给预加载使用.
     */
    public static void cacheGameData(final GameData gameData) {
        // The write runs on an io scheduler and subscribe() takes no consumer, so the caller
        // returns before the file exists and the path returned from map is discarded.
        Single.just(gameData)
                .subscribeOn(Schedulers.io())
                .map(new Function<GameData, String>() {
                    @Override
                    public String apply(GameData gameData) throws Exception {
                        String cachePath =  ExpressionInfoConverter.getGameListCachePath();
                        File file = new File(cachePath);
                        // An existing cache is deleted and then recreated by the FileOutputStream
                        // below. A missing file is created only when its parent directory exists;
                        // otherwise nothing is written and an empty path is returned.
                        if (file.exists()) {
                            file.delete();
                        } else {
                            if (file.getParentFile().exists()) {
                                file.createNewFile();
                            } else {
                                MLog.info("GameListDataPreLoadHelper", "cache file parent dir not exists, no premission!");
                                return "";
                            }
                        }
                        DataOutputStream daos = null;
                        try {
                            daos = new DataOutputStream(new FileOutputStream(file));
                            // The whole list is serialized with GsonUtil and written as UTF-8, the
                            // same charset parseGameData reads with; write failures are only
                            // logged.
                            daos.write(GsonUtil.toJson(gameData).getBytes("utf-8"));
                            daos.flush();
                        } catch (FileNotFoundException e) {
                            MLog.error("GameListDataPreLoadHelper", "cacheData = " + e);
                        } catch (Throwable throwable) {
                            MLog.error("GameListDataPreLoadHelper", "cacheData = " + throwable);
                        } finally {
                            if (daos != null) {
                                daos.close();
                            }
                        }
                        return cachePath;
                    }
                })
                .subscribe();
    }

    /**
     * Only the first group's emoticons are warmed in ImageLoader2. For each non-null bean the
     * recommendPic is preferred and the thumb is the fallback; beans with neither are skipped.
     * Null data, no groups or an empty first group does nothing.
     */
    private static void preloadEmoticonImages(GameData gameData) {
        if (gameData == null) {
            return;
        }
        if (FP.empty(gameData.data)) {
            return;
        }
        List<GameData.DataBean> dataList = gameData.data;
        final GameData.DataBean data = dataList.get(0);
        List<GameBean> emoticons = data.emoticons;
        if (FP.empty(emoticons)) {
            return;
        }
        for (int i = 0; i < emoticons.size(); ++i) {
            GameBean bean = emoticons.get(i);
            if (bean == null) {
                continue;
            }

            //　推荐图优先
            String imgUrl = "";
            if (!FP.empty(bean.recommendPic)) {
                imgUrl = bean.recommendPic;
            } else {
                if (!FP.empty(bean.thumb)) {
                    imgUrl = bean.thumb;
                }
            }

            if (FP.empty(imgUrl)) {
                continue;
            }

            ImageLoader2.preloadData(imgUrl);
        }
    }

    /**
     * 已下载的表情压缩包标记为下载完成，必要时先解压
     */
    public static void markDownloadedGame(GameItem item, GameBean gameBean) {
        // The zip path is derived from the bean's md5, so a missing file leaves the item in
        // whatever downloadState the caller set.
        String zipFile = ExpressionInfoConverter.getZipPath(gameBean.md5);
        if (!FileUtil.isFileExist(zipFile)) { // 文件未下载
            return;
        }


        //解压未完成
        if (!isUnzipComplete(item, gameBean)) {
            //文件不完整，不gameitem预设标记为预下载完成状态
            if (!MD5Utils.fileMd5(new File(zipFile)).equals(gameBean.md5)) {
                MLog.info("GameListDataPreLoadHelper", "Game %s had downloaded ", gameBean.md5);
                return;
            }
            //执行解压
            FetchMaterialZipHelper.unzipGameFile(item);
        }

        // Reaching here means the unzip directory already matched its expected file count, or the
        // zip's MD5 matched gameBean.md5 by exact String.equals and unzipGameFile was called. An
        // MD5 mismatch returned above and left the state unchanged.
        MLog.info("GameListDataPreLoadHelper", "Game %s had downloaded ", gameBean.md5);
        item.zipPath = zipFile;
        // 2 is the state this code assigns to a downloaded item; findGameItem sets 0 before
        // calling here.
        item.downloadState = 2;
    }

    /**
     * 根据题材id，搜索表情信息，构造GameItem对象
     */
    public static GameItem findGameItem(int themeId, GameData gameData) {
        // Returns null for a null list or no groups. Otherwise the first device-supported emoticon
        // whose id equals themeId wins, with groups and emoticons searched in list order.
        if(gameData == null || FP.empty(gameData.data)){
            return null;
        }
        // 遍历游戏列表信息，找到themeId对应的游戏信息
        GameData.DataBean cateGroup = null;
        GameBean game = null;
        GameItem gameItem = null;
        List<GameData.DataBean> groups = gameData.data;
        for (int gi = 0; gi < groups.size(); ++gi) {
            cateGroup = groups.get(gi);
            List<GameBean> emoticons  = cateGroup.emoticons;
            if (FP.empty(emoticons)) {
                continue;
            }

            for (int ei = 0; ei < emoticons.size(); ++ei) {
                game =  emoticons.get(ei);
                // An emoticon the device cannot support is skipped even when its id matches, so
                // such a theme yields null.
                if (!GameBean.isDeviceSupport(game.getExpandJsonObj())) {
                    MLog.debug("GameListDataPreLoadHelper", "GameBean=%s isDeviceSupport = false", game);
                    continue;
                }
                if (game.id == themeId) { // 找到游戏
                    // 构造GameItem对象
                    gameItem = new GameItem();
                    gameItem.categoryID = cateGroup.id;
                    gameItem.type = cateGroup.getExtendObj().type;

                    //标记是否推荐游戏
                    GroupExpandJson groupExpandJson = cateGroup.getExtendObj();
                    // The item counts as recommended only when the group's extend object has
                    // recommend equal to 1.
                    if(groupExpandJson != null){
                        gameItem.setIsRecommend(1 == groupExpandJson.recommend);
                    }else{
                        gameItem.setIsRecommend(false);
                    }
                    gameItem.setGameBean(game);
                    gameItem.id = game.id;
                    gameItem.isSelected = false;
                    gameItem.itemType = 1;
                    gameItem.downloadState = 0;
                    // downloadState is set to 0 first, so each early return in markDownloadedGame
                    // leaves the item marked as not downloaded.
                    markDownloadedGame(gameItem, game);
                    return gameItem;
                } else {
                    continue;
                }
            }
        }

        return null;
    }

    /**
     *　本地磁盘上读取游戏列表数据.
     *
     */
    public static Observable<GameData> loadGameData() {
        // Reads the file written by cacheGameData on an io thread. If reading fails, parseGameData
        // returns null, which RxJava 2's map reports as an error instead of an item.
        return Observable.just(ExpressionInfoConverter.getGameListCachePath())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, GameData>() {

                    @Override
                    public GameData apply(String cachePath) throws Exception {
                        return parseGameData(cachePath);
                    }
                });
    }

    private static GameData parseGameData(String cachePath) {
        File cacheFile = new File(cachePath);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(cacheFile), "utf-8"));
            String line = null;
            // readLine drops line breaks, and the lines are joined before Gson parses them. Any
            // IOException, including a missing file, is printed and null is returned.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return GsonUtil.fromJson(sb.toString(), GameData.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.safeClose(reader);
        }

        return null;
    }

    /**
     * The unzip counts as complete only when the directory exists and its actual file count is
     * positive and equal to the positive expected count. For example, expected 12 and actual 11
     * returns false, so markDownloadedGame checks the zip MD5 and unzips again.
     */
    private static boolean isUnzipComplete(GameItem gameItem, GameBean gameBean) {
        //检查解压目录是否存在
        if (!ExpressionInfoConverter.isUnzipDirExists(gameBean.md5)) {
            MLog.info("GameListDataPreLoadHelper", "isUnzipDir not Exists:" + gameBean.md5);
            return false;
        }
        // 检查解压缩数，防止解压失败
        int checkFileCount = ExpressionInfoConverter.getCheckFileCount(gameItem.getGameBean().md5);

        if (checkFileCount <= 0) {
            MLog.info("GameListDataPreLoadHelper", "getCheckFileCount md5:" + gameBean.md5 + " fileCount:" + checkFileCount);
            return false;
        }

        final int fileCount = ExpressionInfoConverter.getFileCount(ExpressionInfoConverter.getUnzipDir(gameItem.getGameBean().md5));
        if (fileCount <= 0) {
            MLog.info("GameListDataPreLoadHelper", "getFileCount md5:" + gameBean.md5 + " realCount:" + fileCount);
            return false;
        }

        if (checkFileCount != fileCount) {
            MLog.info("GameListDataPreLoadHelper", "Game %s fileCount != realCount fileCount: %s realCount: %s"
                    , gameBean.md5, checkFileCount, fileCount);
            return false;
        }

        return  true;
    }

    public static void preLoadGameList(){
        GameModel model = new GameModel();
        model.requestGameList(new GameModel.GameDataResultListener() {
            @Override
            public void onSuccess(GameData data) {
                MLog.info("GameListDataPreLoadHelper", "preLoadGameList onSuccess");

                // A response with a non-zero code changes neither the cache nor the image preload.
                // Otherwise the cache write is queued on an io thread while the images are
                // preloaded directly in this callback.
                if (data.code != 0) {
                 return;
                }
                GameListDataPreLoadHelper.cacheGameData(data);
                GameListDataPreLoadHelper.preloadEmoticonImages(data);

            }

            @Override
            public void onError(String errorMsg) {
                MLog.error("GameListDataPreLoadHelper", "preLoadGameList onError:" + errorMsg);
            }
        });
    }

}
