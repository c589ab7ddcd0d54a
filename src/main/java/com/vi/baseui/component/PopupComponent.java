package com.vi.baseui.component;

import androidx.fragment.app.DialogFragment;

/**
 * A panel that pops up over a screen, as a dialog fragment.
 */
public class PopupComponent extends DialogFragment {
}
