/*
 * Blocks a share when the entity's target app is unavailable. Target 1 is checked with
 * isQqAvailable and target 2 with isWxAvailable. Any other target, or a missing entity, lets the
 * share go ahead.
 */
package com.ixvera.ailove.share;

import com.sydero.share.IToShareInterceptor;
import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;

public class ShareTargetInterceptor implements IToShareInterceptor {
    /**
     * Set through setEntity. Until then it is null, and shareIntercept returns false.
     */
    protected ShareEntity entity;


    @Override
    public boolean shareIntercept() {
        // 目标应用不可用时拦截分享
        if (entity != null) {
            switch (entity.getAppTarget()) {
                case 1:
                    return !ShareManager.getInstance().isQqAvailable();
                case 2:
                    return !ShareManager.getInstance().isWxAvailable();
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public void setEntity(ShareEntity entity) {
        this.entity = entity;
    }

}
