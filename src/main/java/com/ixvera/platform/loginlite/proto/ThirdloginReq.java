/*
 * Holds the fields of a third-party login request as a plain bean. ProtocolReq.toByteArray turns
 * an instance into a UTF-8 JSON body through Gson, which reads the private fields directly, so
 * each field name becomes a JSON key and the getters and setters only serve callers. Gson's
 * default settings drop String fields left null from the JSON, while the int fields are always
 * written.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

/**
 * Inherits prheader and extmap from ProtocolReq, and Gson serializes them alongside the fields
 * declared here.
 */
public final class ThirdloginReq extends ProtocolReq {

    private String appid;

    private String uid;

    private String openid;

    private String context;

    private String token;

    private String clientIP;

    /**
     * This is a primitive, so it is sent as 0 when never set rather than omitted; version behaves
     * the same way.
     */
    private int tokenType;

    private String channel;

    private int version;

    private String deviceid;

    private String bizName;

    private String optToken;

    private String extInfo;

    private String antiCode;

    public String getAntiCode() {
        return antiCode;
    }

    public void setAntiCode(String antiCode) {
        this.antiCode = antiCode;
    }

    /**
     * clientSys, authUrl and region are serialized the same way as the fields above, even though
     * they are declared after the antiCode accessors.
     */
    private String clientSys;

    private String authUrl;

    private String region;


    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getOptToken() {
        return optToken;
    }

    public void setOptToken(String optToken) {
        this.optToken = optToken;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getClientSys() {
        return clientSys;
    }

    public void setClientSys(String clientSys) {
        this.clientSys = clientSys;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
