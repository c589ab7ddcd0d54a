/*
 * Password-change response that binds ProtocolRsp's type argument to Void; its five private fields
 * have no accessors in this class.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

public final class ModifyPwdByCodeRsp extends ProtocolRsp<Void> {
  private String context;   // -- 本次消息上下文
  private String description;   // 错误描述
  private String dynVer;   // -- 当前动态码版本
  private String ext;   // -- 扩展字段
  private String sessiondata;   // -- 会话数据
}
