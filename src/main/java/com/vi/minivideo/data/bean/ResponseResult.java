package com.vi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * The data node of the SodaApi report calls; T is the payload type they declare.
 */
@DontProguardClass
public class ResponseResult<T> {
}
