package com.alrabex.toolbox.common;

/** Stand-in for the media SDK's small helper of emptiness checks. */
public class FP {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
