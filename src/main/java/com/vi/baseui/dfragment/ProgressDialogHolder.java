/*
 * Package-shared static slot for one ProgressDialogFragment, emptied by ProgressDismissClearer.
 */
package com.vi.baseui.dfragment;

public class ProgressDialogHolder {
    static ProgressDialogFragment instance;
}
