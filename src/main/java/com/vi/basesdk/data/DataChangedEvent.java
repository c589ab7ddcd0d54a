/*
 * Message posted through Sly when cached items change. It carries the item class, the affected
 * items and whether they were put or removed.
 */
package com.vi.basesdk.data;

import java.util.Collection;

import tv.athena.core.sly.SlyMessage;

/**
 * 本地cache改变时发出的event
 *
 */
public class DataChangedEvent implements SlyMessage {

    public enum State {
        PUT, //add or update
        REMOVE
    }

    public Class dataType;
    public Collection data;
    public State state;

    public DataChangedEvent(Class dataType,
                            Collection data,
                            State state)  {

        this.dataType = dataType;
        this.data = data;
        this.state = state;
    }

}
