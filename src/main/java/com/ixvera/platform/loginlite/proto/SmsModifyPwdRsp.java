/*
 * SMS password change response on the raw ProtocolRsp; its five private fields have no accessors
 * in this class.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

public final class SmsModifyPwdRsp extends ProtocolRsp {
  private String context;  // -- 上下文
  private String description;  // -- 描述
  private String dynVer;  // -- 当前动态码版本
  private String ext;  // -- 扩展字段
  private String sessiondata;  // -- 会话数据
}
