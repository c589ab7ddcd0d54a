/*
 * Serializable base holding the two dismissal flags that the dialog fragments read from their
 * arguments and apply to their dialogs.
 */
package com.vi.baseui.dfragment;

import java.io.Serializable;

public class DFContentStyle implements Serializable {
    public static final String TAG = DFContentStyle.class.getSimpleName();

    //是否可以返回取消
    public boolean cancelable;

    //点击外部是否取消
    public boolean outsideCancelable;

    public DFContentStyle(final boolean cancelable, final boolean outsideCancelable) {
        this.cancelable = cancelable;
        this.outsideCancelable = outsideCancelable;
    }
}
