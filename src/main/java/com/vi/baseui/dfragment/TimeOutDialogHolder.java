/*
 * Package-shared static slot for one TimeOutProgressDialogFragment, emptied by
 * TimeOutDismissClearer.
 */
package com.vi.baseui.dfragment;

public class TimeOutDialogHolder {
    static TimeOutProgressDialogFragment instance;
}
