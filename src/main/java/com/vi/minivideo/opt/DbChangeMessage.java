package com.vi.minivideo.opt;

import tv.athena.core.sly.SlyMessage;

/**
 * A stored video was saved again under another id; entity is the row as now stored.
 */
public class DbChangeMessage implements SlyMessage {
    public ObjectBoxEntity entity;

    public DbChangeMessage(ObjectBoxEntity entity) {
        this.entity = entity;
    }
}
