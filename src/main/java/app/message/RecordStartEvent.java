/*
 * SlyMessage without fields, created through its no-argument constructor.
 */
package app.message;

import tv.athena.core.sly.SlyMessage;

public class RecordStartEvent implements SlyMessage {
    public RecordStartEvent() {
    }
}
