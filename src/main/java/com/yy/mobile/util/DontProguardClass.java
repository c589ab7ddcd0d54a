package com.yy.mobile.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Keeps the marked class out of obfuscation.
 */
@Retention(RetentionPolicy.CLASS)
public @interface DontProguardClass {
}
