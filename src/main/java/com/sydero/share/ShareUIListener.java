package com.sydero.share;

import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;

/**
 * Told the result of every share that ShareManager starts, once the target app has answered.
 */
public interface ShareUIListener {
    void onShareResult(ShareEntity entity, ShareResult result);
}
