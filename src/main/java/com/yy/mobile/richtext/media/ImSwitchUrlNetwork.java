package com.yy.mobile.richtext.media;

import com.yy.mobile.http.BaseNetwork;

/**
 * The network that IM image downloads go through.
 */
public class ImSwitchUrlNetwork extends BaseNetwork {
}
