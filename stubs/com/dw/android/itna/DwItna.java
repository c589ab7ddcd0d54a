// Stand-in for the anti-cheat SDK (com.dw.android.itna): its native encoder is not here, so it
// encodes nothing and answers null, and no verify request is sent.
package com.dw.android.itna;

import android.content.Context;

public class DwItna {

    public static byte[] encode(Context context, byte[] input) {
        return null;
    }
}
