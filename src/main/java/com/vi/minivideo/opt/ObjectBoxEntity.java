package com.vi.minivideo.opt;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;

/**
 * Base of the stored entities: the id that the box assigns on the first put (0 until then).
 */
@BaseEntity
public abstract class ObjectBoxEntity {
    @Id
    public long id;
}
