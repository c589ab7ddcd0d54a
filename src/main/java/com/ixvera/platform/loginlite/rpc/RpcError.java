/*
 * Failure details handed to RpcCallback.onFail: a code type, the raw result code and description,
 * plus a report code that starts equal to the raw code.
 */
package com.ixvera.platform.loginlite.rpc;

public final class RpcError {

  private final int codeType;

  private final int resCode;

  private final String resDesc;

  /**
   * The only mutable field.
   */
  private int reportResCode;

  public RpcError(int codeType, int resCode, String resDesc) {
    this.codeType = codeType;
    this.resCode = resCode;
    this.resDesc = resDesc;
    // RpcClient replaces this with an offset code through setReportResCode, while resCode keeps
    // the value the server or HTTP layer gave.
    this.reportResCode = resCode;
  }

  public int getCodeType() {
    return codeType;
  }

  public int getReportResCode() {
    return reportResCode;
  }

  public int getResCode() {
    return resCode;
  }

  public String getResDesc() {
    return resDesc;
  }

  public void setReportResCode(int reportResCode) {
    this.reportResCode = reportResCode;
  }

  @Override
  public String toString() {
    return "RpcError{" +
            "codeType=" + codeType +
            ", resCode=" + resCode +
            ", resDesc='" + resDesc + '\'' +
            ", reportResCode=" + reportResCode +
            '}';
  }
}
