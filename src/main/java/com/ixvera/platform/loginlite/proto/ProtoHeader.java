/*
 * Holds twelve independent string fields, each with a getter and setter, and extends ProtocolReq
 * like the request types in this package. Nothing orders or validates the calls. A field reads
 * back exactly what its last setter stored, or null if it was never set.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

/**
 * As a ProtocolReq subclass, a header can be passed wherever a ProtocolReq is accepted, even
 * though it carries no operation-specific fields.
 */
public final class ProtoHeader extends ProtocolReq {
  private String appId;
  private String appVer;
  private String capsupport;
  /**
   * Stored as plain text with no address parsing or format check, so any string, including null or
   * empty, is kept.
   */
  private String clientip;
  private String deviceId;
  private String imei;
  private String infVer;
  private String mac;
  private String region;
  private String simNum;
  private String sys;
  private String sysVer;

  public String getAppId() {
    return appId;
  }

  public String getAppVer() {
    return appVer;
  }

  public String getCapsupport() {
    return capsupport;
  }

  public String getClientip() {
    return clientip;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getImei() {
    return imei;
  }

  public String getInfVer() {
    return infVer;
  }

  public String getMac() {
    return mac;
  }

  public String getRegion() {
    return region;
  }

  public String getSimNum() {
    return simNum;
  }

  public String getSys() {
    return sys;
  }

  public String getSysVer() {
    return sysVer;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAppVer(String appVer) {
    this.appVer = appVer;
  }

  public void setCapsupport(String capsupport) {
    this.capsupport = capsupport;
  }

  public void setClientip(String clientip) {
    this.clientip = clientip;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setImei(String imei) {
    this.imei = imei;
  }

  public void setInfVer(String infVer) {
    this.infVer = infVer;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public void setSimNum(String simNum) {
    this.simNum = simNum;
  }

  public void setSys(String sys) {
    this.sys = sys;
  }

  public void setSysVer(String sysVer) {
    this.sysVer = sysVer;
  }
}
