package com.ixvera.bi.videoeditor.ui;

import androidx.annotation.Nullable;

/**
 * Listener to handle UI changes.
 */
public interface OnUIChangedListener {
    void preChanged();

    /**
     * op may be null, so implementations must handle a missing value.
     */
    void onChanged(@Nullable String op);
}
