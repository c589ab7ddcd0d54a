/*
 * Reads the current user from AccountHelper. The nickname lookup turns any exception, such as one
 * from a null user info, into null, while getUid has no such guard.
 */
package com.dralavo.videoeditor;

import androidx.annotation.Nullable;

import account.AccountHelper;

import com.ixvera.bi.videoeditor.interfaces.IVeUserInfo;

class VeUserInfoImpl implements IVeUserInfo {

    @Nullable
    @Override
    public String getNickname() {
        try {
            return AccountHelper.getUserInfo().getNickName();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getUid() {
        return AccountHelper.getUid();
    }
}
