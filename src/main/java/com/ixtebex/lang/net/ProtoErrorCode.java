/*
 * Result codes for ProtoResponse.code; SUCCESS is the starting value and every failure code is
 * negative.
 */
package com.ixtebex.lang.net;

public class ProtoErrorCode
{

    public static int SUCCESS = 50000;

    //网络状态错误
    public static int NO_NETWORK = -50001;

    //请求参数错误
    public static int REQUEST_ERROR = -50002;

    //Http请求的时候出现的错误
    public static int HTTP_ERROR = -50003;

    //协议出现异常
    public static int EXCEPTION = -50004;
}
