package com.dralavo.davinci.editor.segment

/**
 * Told by the mask view whenever its undo and redo history changes.
 */
interface ISegmentCallback {
    fun notifyCanUndoRedoStateChanged(canUndo: Boolean, canRedo: Boolean)
}
