/*
 * Callbacks for a one-key share view, fired when the user taps outside it or taps cancel.
 */
package com.vi.baseapi.service.share.wrapper;

public interface OnekeyViewListener {
    void onOutsideClick();

    void onCancelClick();
}
