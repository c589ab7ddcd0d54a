package com.vi.baseui.component;

import android.content.Context;

/**
 * A popup panel that keeps the context it is attached to.
 */
public class BasePopupComponent extends PopupComponent {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
