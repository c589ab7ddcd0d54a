/*
 * Holds a mutable static report URL for the analytics setup.
 */
package com.vi.basesdk.hiido;

public class HiidoConfig {
    public static String url = "http://datatest.example/c.gif";
}
