package com.vi.minivideo.main.camera.record.lua;

/**
 * A listener of the messages a Lua effect sends back: it takes the events of its own group (by
 * event code) and ignores the others.
 */
public abstract class LuaEventListener {
    protected abstract void dispatch(int event, String json);
}
