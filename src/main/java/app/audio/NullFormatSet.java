package app.audio;

import java.util.Collections;

/**
 * Passes empty format collections to AudioFormatSet, so the set has no formats or encodings.
 */
public abstract class NullFormatSet
extends AudioFormatSet {

    protected NullFormatSet() {
        super(Collections.emptySet(), Collections.emptySet());
    }
}
