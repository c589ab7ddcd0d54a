/*
 * Process codes: 0 means success and negative values from -20000 mean errors. Each enum constant
 * exposes its number through the public value field.
 */
package com.vi.network.wup;

/**
 * 过程码类型
 *
 */
public enum  ResponseCode {
    SUCCESS(0),
    /** 内部错误的原因 */
    ERR_BUILD(-20000),
    ERR_REQUEST(-20001),
    ERR_PARSE(-20002),
    ERR_INPUT(-20003),
    ERR_UNKNOW(-20004),
    ERR_NET_NULL(-20005);

    /**
     * 代码标识
     */
    public int value;

    ResponseCode(int value) {
        this.value = value;
    }
}
