/*
 * Password login response whose ProtocolRsp payload type is ProtoUserData; it adds message fields
 * and a string map.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

import java.util.HashMap;
import java.util.Map;

public final class PwdLoginRsp extends ProtocolRsp<ProtoUserData> {
  private String context;
  private String description;
  private String dynVer;
  private String extstr;
  private String sessiondata;
  private String url;


  /**
   * Created eagerly and never reassigned, since there is no setter, so getExtmap never returns
   * null and always returns this one map.
   */
  private Map<String, String> extmap=new HashMap<String,String>();

  public String getContext() {
    return context;
  }

  /**
   * Overrides the ProtocolRsp accessor to return this class's own description field, which
   * setDescription fills.
   */
  @Override
  public String getDescription() {
    return description;
  }

  public String getDynVer() {
    return dynVer;
  }

  /**
   * Returns the live map, not a copy, so entries a caller puts or removes change this response.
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

  public String getUrl() {
    return url;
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


  public void setExtstr(String extstr) {
    this.extstr = extstr;
  }

  public void setSessiondata(String sessiondata) {
    this.sessiondata = sessiondata;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
