/*
 * SlyMessage that carries a single mutable int.
 */
package com.vi.baseapi.music.service;

import tv.athena.core.sly.SlyMessage;

public class IntValueMessage implements SlyMessage {
    public int value;
}
