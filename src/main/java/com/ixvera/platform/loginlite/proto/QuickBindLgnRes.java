/*
 * Quick bind login response extending the raw ProtocolRsp; its four private fields have no
 * accessors in this class.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

public final class QuickBindLgnRes extends ProtocolRsp {
  private String context;  // -- 本次消息上下文
  private String data;
  private String rescode;  // -- 错误代码
  private String resmsg;  // -- 错误描述

}
