/*
 * Gives download failures one exception type with negative custom codes, and transformException
 * maps raw throwables onto those codes by type.
 */
package com.dralavo.storage.downloader;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class RequestException extends Exception {
    //自定义异常码
    public static final int CODE_ERROR_SOCKET_EXCEPTION = -10000;
    public static final int CODE_ERROR_CONNECT_TIME_OUT = -10001;
    public static final int CODE_ERROR_SOCKET_TIMEOUT = -10002;
    public static final int CODE_ERROR_SSL_EXCEPTION = -10003;
    public static final int CODE_ERROR_IO_EXCEPTION = -10004;
    public static final int CODE_ERROR_NO_NETWORK = -10005;
    public static final int CODE_ERROR_CANCELED = -10006;
    public static final int CODE_ERROR_UNKNOWN_HOST = -10007;
    public static final int CODE_ERROR_OTHER_EXCEPTION = -10008;

    /**
     * The same values are also passed to super, so getMessage() and getCause() agree with these
     * fields.
     */
    public final int code;
    public final String message;
    public final Throwable cause;

    public RequestException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * 对异常进行转换，防止出现http原生的异常
     */
    public static RequestException transformException(Throwable throwable) {
        // The connectivity check runs first, so any error while offline becomes
        // CODE_ERROR_NO_NETWORK, even one that is already a RequestException. Before initContext
        // the stored Context is null, so every error lands here.
        if (!NetworkUtil2.isNetworkAvailable(Downloader.getInstance().getContext())) {
            return new RequestException(CODE_ERROR_NO_NETWORK, "No Network", throwable);
        }
        // An already converted exception is returned unchanged, keeping its code.
        if (throwable instanceof RequestException) {
            return (RequestException) throwable;
        }
        // The order matters: these timeout, socket, SSL and unknown-host types are all IOException
        // subclasses, so they must be tested before the IOException check or they would all get
        // CODE_ERROR_IO_EXCEPTION.
        if (throwable instanceof ConnectTimeoutException) {
            return new RequestException(CODE_ERROR_CONNECT_TIME_OUT, "Connect TimeOut!" + "Msg:" + throwable.getMessage(), throwable);
        }
        if (throwable instanceof SocketTimeoutException) {
            return new RequestException(CODE_ERROR_SOCKET_TIMEOUT, "Socket TimeOut!" + "Msg:" + throwable.getMessage(), throwable);
        }
        if (throwable instanceof SocketException) {
            return new RequestException(CODE_ERROR_SOCKET_EXCEPTION, "Socket Exception! " + "Msg:" + throwable.getMessage(), throwable);
        }
        if (throwable instanceof SSLException) {
            return new RequestException(CODE_ERROR_SSL_EXCEPTION, "SSL Exception! " + "Msg:" + throwable.getMessage(), throwable);
        }
        if (throwable instanceof UnknownHostException) {
            return new RequestException(CODE_ERROR_UNKNOWN_HOST, "Unknown Host! " + "Msg: " + throwable.getMessage(), throwable);
        }
        if (throwable instanceof IOException) {
            return new RequestException(CODE_ERROR_IO_EXCEPTION, "IOException! " + "Msg:" + throwable.getMessage(), throwable);
        }
        // Errors that are not IO, and a null throwable, get CODE_ERROR_OTHER_EXCEPTION; for null
        // the message ends with "Msg:".
        return new RequestException(CODE_ERROR_OTHER_EXCEPTION, "Other Exception! " + "Msg:" + (throwable == null ? "" : throwable.getMessage()), throwable);
    }

    /**
     * cause is null in this form, as for errors that have no underlying throwable.
     */
    public RequestException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
        this.cause = null;
    }

}
