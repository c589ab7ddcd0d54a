/*
 * Runnable that forwards a click on the owner's content view to the owner's click listener, if one
 * is set, and then dismisses the owner.
 */
package com.ixvera.ailove.view;

class DismissClickRunnable implements Runnable{

    SimpleProgressDialog owner;

    @Override
    public void run() {

        if (SimpleProgressDialog.getClickListener(owner) != null) {
            SimpleProgressDialog.getClickListener(owner).onClick(SimpleProgressDialog.getContentView(owner));
        }
        owner.dismiss();
    }
}
