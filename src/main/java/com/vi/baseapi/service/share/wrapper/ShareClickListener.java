/*
 * A View.OnClickListener whose onClick body is empty, so clicks do nothing unless a subclass
 * overrides it.
 */
package com.vi.baseapi.service.share.wrapper;

import android.view.View;

public class ShareClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }
}
