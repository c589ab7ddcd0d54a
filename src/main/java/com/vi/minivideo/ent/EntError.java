/*
 * Checked exception type offering the four standard Exception constructors, each passing its
 * message and cause straight to the superclass.
 */
package com.vi.minivideo.ent;

public class EntError extends Exception{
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
