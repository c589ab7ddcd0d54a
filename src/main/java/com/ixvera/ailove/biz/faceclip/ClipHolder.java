/*
 * Final class containing only an empty nested static class.
 */
package com.ixvera.ailove.biz.faceclip;

public final class ClipHolder {

    public static class ClipHolderEntry {
    }
}
