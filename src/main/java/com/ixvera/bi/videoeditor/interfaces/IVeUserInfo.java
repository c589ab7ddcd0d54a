/*
 * Contract for the current user's nickname, which may be null, and numeric uid.
 */
package com.ixvera.bi.videoeditor.interfaces;

import androidx.annotation.Nullable;

public interface IVeUserInfo {
    @Nullable
    String getNickname();

    long getUid();
}
