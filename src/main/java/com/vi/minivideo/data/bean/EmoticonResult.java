package com.vi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * One group of the common expression list (SodaApi).
 */
@DontProguardClass
public class EmoticonResult {
}
