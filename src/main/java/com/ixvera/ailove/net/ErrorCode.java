/*
 * Result codes: 0 and 1 both count as success in ProtoResponse, and the negative values from
 * -50000 down mark failures detected on the client.
 */
package com.ixvera.ailove.net;

public class ErrorCode {

    public static int CODE_SUCCESS = 1;

    public static int CODE_OK = 0;

    public static int CODE_DEFAULT_ERROR = -50000;
    public static int CODE_NO_NETWORK = -50001;
    public static int CODE_REQUEST_FAILED = -50002;
    public static int CODE_HTTP_ERROR = -50003;
    public static int CODE_EXCEPTION = -50004;
}
