/*
 * Sly message carrying one login state value in a public field.
 */
package com.vi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class LoginStateMessage implements SlyMessage {
    public LoginStateType loginState;
}
