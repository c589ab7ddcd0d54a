/*
 * Empty base type; its type parameter names what a task produces.
 */
package com.vi.minivideo.main.camera.record.game.entry;

public abstract class BaseResultTask<Result> {
}
