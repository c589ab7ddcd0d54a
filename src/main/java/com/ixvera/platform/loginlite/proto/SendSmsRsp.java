/*
 * SMS send response that binds ProtocolRsp's payload type to Void, so no payload besides null
 * fits; it adds message fields and a string map.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

import java.util.HashMap;
import java.util.Map;

public final class SendSmsRsp extends ProtocolRsp<Void> {
  private String context;   // -- 本次消息上下文
  private String description;   // 错误描述
  private String dynVer;   // -- 当前动态码版本
  private String extstr;
  private String sessiondata;   // -- 会话数据
  /**
   * Starts as an empty HashMap, but setExtmap can swap in any map, including null, so callers of
   * getExtmap cannot assume a non-null result after a set.
   */
  private Map<String, String> extmap=new HashMap<String,String>();

  public String getContext() {
    return context;
  }

  @Override
  public String getDescription() {
    return description;
  }

  public String getDynVer() {
    return dynVer;
  }

  /**
   * Returns the stored map itself, so caller edits change this response.
   */
  public Map<String, String> getExtmap() {
    return extmap;
  }

  public String getExtstr() {
    return extstr;
  }

  public String getSessiondata() {
    return sessiondata;
  }


  public void setContext(String context) {
    this.context = context;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDynVer(String dynVer) {
    this.dynVer = dynVer;
  }

  public void setExtmap(Map<String, String> extmap) {
    this.extmap = extmap;
  }

  public void setExtstr(String extstr) {
    this.extstr = extstr;
  }

  public void setSessiondata(String sessiondata) {
    this.sessiondata = sessiondata;
  }

}
