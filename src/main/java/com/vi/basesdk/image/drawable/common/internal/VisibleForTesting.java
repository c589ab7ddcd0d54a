/*
 * Empty marker annotation with no elements; with no @Retention set, it stays in class files only.
 */
package com.vi.basesdk.image.drawable.common.internal;

public @interface VisibleForTesting {
}
