/*
 * Empty marker class that implements SlyMessage and has no state.
 */
package app.sly;

import tv.athena.core.sly.SlyMessage;

public class SlyMessageType implements SlyMessage {
}
