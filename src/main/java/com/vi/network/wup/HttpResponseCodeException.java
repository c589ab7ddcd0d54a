/*
 * Exception carrying an HTTP status code, -1 until set, which toString appends.
 */
package com.vi.network.wup;

/**
 * http回复状态不成功异常
 *
 */
public class HttpResponseCodeException extends Exception
{
    public int mRespCode = -1;

    public String toString()
    {
        return super.toString() + ", mRespCode:" + mRespCode;
    }
}
