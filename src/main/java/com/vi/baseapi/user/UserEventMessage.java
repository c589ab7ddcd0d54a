/*
 * Sly message type with no fields, so it carries no data.
 */
package com.vi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class UserEventMessage implements SlyMessage {
}
