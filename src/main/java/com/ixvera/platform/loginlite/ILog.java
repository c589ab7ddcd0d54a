/*
 * Single-method logging sink that takes a tag and a message.
 */
package com.ixvera.platform.loginlite;

public interface ILog {
  void i(String tag, String msg);
}
