/*
 * SMS registration request over ProtocolReq; its seven private fields have no getters or setters
 * declared in this class.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

public final class SmsRegisterReq extends ProtocolReq {
  private String context;  // -- 上下文
  private String dynCode;  // -- 动态码
  private String ext;  // -- 扩展字段
  private String sessiondata;  // -- 会话数据
  private String sha1Pwd;  // -- sha加密后的密码
  private String smscode;  // -- 短信验证码
  private String user;  // -- 用户名
}
