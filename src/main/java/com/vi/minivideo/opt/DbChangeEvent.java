package com.vi.minivideo.opt;

import tv.athena.core.sly.SlyMessage;

/**
 * A stored row replaced under a new id: oldEntity is the row before, newEntity the row after.
 */
public class DbChangeEvent implements SlyMessage {
    public ObjectBoxEntity oldEntity;
    public ObjectBoxEntity newEntity;
}
