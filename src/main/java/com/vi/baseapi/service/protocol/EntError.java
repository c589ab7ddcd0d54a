/*
 * Checked protocol exception with the four usual Exception constructors: empty, message, message
 * and cause, or cause alone.
 */
package com.vi.baseapi.service.protocol;

public class EntError extends Exception {
    public EntError() {
    }

    public EntError(String message) {
        super(message);
    }

    public EntError(String message, Throwable cause) {
        super(message, cause);
    }

    public EntError(Throwable cause) {
        super(cause);
    }
}
