/*
 * Runs the owner's cancel listener on its cancel view if set, then dismisses owner.
 */
package com.ixvera.ailove.view;

class DismissTask implements Runnable {
    ProgressDialog2 owner;

    @Override
    public void run() {
        if (owner.getCancelListener() != null) {
            owner.getCancelListener().onClick(owner.getCancelView());
        }
        owner.dismiss();
    }
}
