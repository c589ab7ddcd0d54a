package com.ixvera.platform.loginlite.validation;

/**
 * Mutable outcome of a check: code stays 0 and message stays null unless a validator sets them.
 */
public class ValidateResult {
    public boolean valid;
    public int code;
    public String message;
}
