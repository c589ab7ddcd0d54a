// Stand-in for the QQ connect SDK (com.tencent.connect.auth): the signed-in user's credentials.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expireTimeMillis;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn is in seconds from now, as QQ gives it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }
}
