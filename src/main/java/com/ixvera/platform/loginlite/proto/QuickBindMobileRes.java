/*
 * Mobile bind response on the raw ProtocolRsp; its three private fields have no accessors here.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

public final class QuickBindMobileRes extends ProtocolRsp {
  private String context;  // -- 上下文
  private String rescode;  // -- 错误代码
  private String resmsg;  // -- 错误描述
}
