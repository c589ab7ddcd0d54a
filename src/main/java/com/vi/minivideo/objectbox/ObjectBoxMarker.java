package com.vi.minivideo.objectbox;

/**
 * An empty public class with no fields or methods.
 */
public class ObjectBoxMarker {
}
