package com.sydero.share;

import com.sydero.share.entity.ShareEntity;

/**
 * Runs before a share: returning true from shareIntercept stops it.
 */
public interface IToShareInterceptor {
    boolean shareIntercept();

    void setEntity(ShareEntity entity);
}
