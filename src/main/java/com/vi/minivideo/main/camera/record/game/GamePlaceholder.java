/*
 * Declares an empty public class with no fields or methods.
 */
package com.vi.minivideo.main.camera.record.game;

public class GamePlaceholder {
}
