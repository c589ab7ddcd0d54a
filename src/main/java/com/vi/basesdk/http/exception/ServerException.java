/*
 * Checked exception for a server return code, with message "ret:<code>".
 */
package com.vi.basesdk.http.exception;

import java.util.Locale;

public class ServerException extends Exception {

    public ServerException(int ret) {
        super(String.format(Locale.US, "ret:%d", ret));
    }
}
