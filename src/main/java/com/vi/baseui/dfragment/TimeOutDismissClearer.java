/*
 * Callback that empties TimeOutDialogHolder's shared slot whatever dismiss reason it is given.
 */
package com.vi.baseui.dfragment;

class TimeOutDismissClearer implements TimeOutProgressDialogFragment.TimeOutProgressDFInterface {

    @Override
    public void onDismiss(final TimeOutProgressDialogFragment.DismissReason reason) {
        TimeOutDialogHolder.instance = null;
    }
}
