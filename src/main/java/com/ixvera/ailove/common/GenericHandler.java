/*
 * A plain Handler subclass adding a type parameter but no members of its own.
 */
package com.ixvera.ailove.common;

import android.os.Handler;

public class GenericHandler<T> extends Handler {
}
