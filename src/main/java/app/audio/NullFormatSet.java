package app.audio;

/**
 * Passes no format collections to AudioFormatSet.
 */
public abstract class NullFormatSet
extends AudioFormatSet {

    protected NullFormatSet() {
        super(null, null);
    }
}
