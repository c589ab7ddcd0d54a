/*
 * Two constants, Dev and Product, taken by changeEnvHost and uriProviderInit.
 */
package com.vi.baseapi.uriprovider;

import com.yy.mobile.util.DontProguardClass;

/**
 * Env Enum
 */
@DontProguardClass
public enum Env {
    Dev,
    Product
}
