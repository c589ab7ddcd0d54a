/*
 * The three states a Resource2 can carry: success, error or loading.
 */
package com.vi.basesdk.basic;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
