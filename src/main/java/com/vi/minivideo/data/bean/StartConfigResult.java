package com.vi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * The start page configuration (SodaApi).
 */
@DontProguardClass
public class StartConfigResult {
}
