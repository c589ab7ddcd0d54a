package com.vi.network.wup;

/**
 * @Description: 执行码
 */
public interface ResultCode {
}
