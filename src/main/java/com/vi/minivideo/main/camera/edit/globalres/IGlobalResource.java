package com.vi.minivideo.main.camera.edit.globalres;

import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;

/**
 * 全局资源Item操作接口
 */
public interface IGlobalResource {

    /**
     * 每个全局资源都个有一个独一无二的key  可以随意设置。
     *
     * @return key
     */
    String getGlobalResourceKey();

    /**
     * 收到全局资源的更新
     *
     */
    void updateGlobalResource(LocalEffectItem success, Object result);

    /**
     * 当被移除出共有资源Map的时候 会收到此处回调，以便大家进行释放
     */
    void release();
}
