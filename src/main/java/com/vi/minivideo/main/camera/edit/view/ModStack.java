/*
 * Stack that detects structural changes since a marked point by comparing the inherited modCount
 * with a saved value.
 */
package com.vi.minivideo.main.camera.edit.view;

import java.util.Stack;

public class ModStack<E> extends Stack<E> {

    private int mMarkMod;

    public void clearMod() {
        mMarkMod = 0;
    }

    public boolean isChanged() {
        // E.g. marked at modCount 2, one push makes it 3, so this returns true.
        return mMarkMod != modCount;
    }

    public void markMod() {
        mMarkMod = modCount;
    }

}
