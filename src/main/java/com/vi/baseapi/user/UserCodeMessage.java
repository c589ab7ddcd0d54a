/*
 * Sly message pairing an integer code with a text message.
 */
package com.vi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class UserCodeMessage implements SlyMessage {
    public int code;
    public String message;
}
