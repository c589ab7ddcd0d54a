/*
 * Registration response that binds ProtocolRsp's payload type to ProtoUserData; its six private
 * fields, extjsstr included, have no accessors here.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

public final class RegisterByCodeRsp extends ProtocolRsp<ProtoUserData> {
  private String context;   // -- 本次消息上下文
  private String description;   // -- 错误描述
  private String dynVer;   // -- 当前动态码版本
  private String extjsstr;
  private String sessiondata;   // -- 会话数据
  private String url;
}
