/*
 * Base for response beans that Gson fills from the JSON keys code, msg, serverTime and data, where
 * T is the payload type that ProtoRspParser resolves from the subclass.
 */
package com.ixvera.platform.loginlite.protoj;

import com.ixvera.platform.loginlite.proto.Errcode;

import java.io.Serializable;

public abstract class ProtocolRsp<T> implements Serializable {

  /**
   * 返回码
   */
  public int code;
  /**
   *  服务器时间
   */
  private long serverTime = 0;
  /**
   * 返回描述
   */
  public String msg;
  /**
   * 具体数据
   */
  public T data;

  /**
   * Falls back to Errcode.UNRECOGNIZED when forNumber returns null for a code it does not map.
   */
  public Errcode getErrcode() {
    Errcode err = Errcode.forNumber(code);
    return err != null ? err : Errcode.UNRECOGNIZED;
  }

  public T getData() {
    return data;
  }

  public String getDescription() {
    return msg;
  }

  public int getErrcodeValue() {
    return code;
  }

  /**
   * Returns the same data as getData.
   */
  public T getUserData() {
    return data;
  }

  public long getServerTime() {
    return serverTime;
  }

}
