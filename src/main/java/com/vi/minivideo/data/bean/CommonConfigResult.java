package com.vi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * The common configuration values asked for by key (SodaApi).
 */
@DontProguardClass
public class CommonConfigResult {
}
