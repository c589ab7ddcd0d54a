package com.vi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * Whether this device may play videos of the privileged codecs (SodaApi).
 */
@DontProguardClass
public class WhiteListResult {
}
