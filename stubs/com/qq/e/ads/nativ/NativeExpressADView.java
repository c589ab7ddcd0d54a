// Stand-in for the GDT ad SDK (com.qq.e), not served by any registry: the view of a loaded express ad.
// No ad loads here, so none is ever made by the SDK.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.pi.AdData;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    /** The data of the ad shown; none is ever loaded here. */
    public AdData getBoundData() {
        return null;
    }

    public void destroy() {
        removeAllViews();
    }
}
