/*
 * Dismiss callback that empties ProgressDialogHolder's shared slot when its dialog closes.
 */
package com.vi.baseui.dfragment;

class ProgressDismissClearer implements ProgressDialogFragment.ProgressDFInterface {

    @Override
    public void onDismiss() {
        ProgressDialogHolder.instance = null;
    }
}
