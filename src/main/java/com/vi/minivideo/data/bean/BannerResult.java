package com.vi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * The recommended banners of one location (SodaApi).
 */
@DontProguardClass
public class BannerResult {
}
