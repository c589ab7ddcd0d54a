/*
 * Pluggable logging sink with info, debug and error levels, each taking a tag and message.
 */
package com.ixvera.platform.base;

public interface IBaseLog {
    void i(String tag, String info);

    void d(String tag, String info);

    void e(String tag, String info);
}
