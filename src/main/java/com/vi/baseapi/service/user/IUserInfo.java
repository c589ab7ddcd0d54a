/*
 * Read-only view of a user's nickname, avatar URL and uid.
 */
package com.vi.baseapi.service.user;

public interface IUserInfo {


    String getNickName();

    /**
     * 获取头像链接
     */
    String getAvatarUrl();

    /**
     * 获取用户的uid
     */
    long getUid();

}
