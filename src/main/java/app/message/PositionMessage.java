/*
 * SlyMessage holding two public mutable int fields, start and end, both zero by default.
 */
package app.message;

import tv.athena.core.sly.SlyMessage;

public class PositionMessage implements SlyMessage {
    public int start, end;

    public PositionMessage() {
    }

}
