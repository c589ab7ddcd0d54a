/*
 * Checked exception holding only a message, declared by IMsgCenterService.initRedhotGroup.
 */
package com.vi.baseapi.service.msgcenter;

public class RedhotException extends Exception {
    public RedhotException(String message) {
        super(message);
    }
}
