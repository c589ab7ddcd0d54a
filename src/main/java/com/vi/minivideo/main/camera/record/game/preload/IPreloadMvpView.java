package com.vi.minivideo.main.camera.record.game.preload;

import com.vi.basesdk.mvp.view.BaseView;
import com.vi.minivideo.main.camera.record.game.data.GameData;
import com.vi.minivideo.main.camera.record.game.data.GameItem;

/**
 * 游戏素材预加载View接口
 */

public interface IPreloadMvpView extends BaseView {

    /**
     * 发送Toast消息提示
     */
    void showToast(String s);

    /**
     * 列表数据返回
     */
    void onDataBack(GameData gameData);

    /**
     * 没有搜索到内容
     */
    void onNothingFind();

    /**
     * 游戏素材准备完成
     */
    void onComplete(GameItem gameItem);

    /**
     * 加载异常
     */
    void onError(String errorMessage);

    /**
     * 更新列表ViewHolder
     */
    void updateItem(int lastSelectPosition, int selectPosition);

    /**
     * 更新列表Adapter
     */
    void updateList();

    /**
     * 下载中
     */
    void onDownloadLoading();

    /**
     * 自动点击加载某一个item
     */
    void autoSelectItem(int lastSelectPosition, int selectPosition);
}
