/*
 * Hooks for login-flow events: login required again, a repeated call, SMS requested too often
 * together with its limit, and a parameter error naming a field.
 */
package com.ixvera.platform.loginlite;

public interface ILoginProcessCallback {
  void onLoginAgain(String reason, long status, String uid, String code, long timestamp, String rs);
  void onRepeatCall(String phoneNum, long appid, String rs);
  void onGetSmsFrequent(long status, String phoneNum, long type, String rs, long frequentLimit);
  void onParamsError(int field, String errCode, String errDesc);
}
