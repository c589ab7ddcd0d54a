/*
 * Reports no signed-in user: the nickname is null and the uid is 0.
 */
package com.ixvera.bi.videoeditor.interfaces;

import androidx.annotation.Nullable;

public class DefaultUserInfoImpl implements IVeUserInfo {
    @Override
    @Nullable
    public String getNickname() {
        return null;
    }

    @Override
    public long getUid() {
        return 0;
    }
}
