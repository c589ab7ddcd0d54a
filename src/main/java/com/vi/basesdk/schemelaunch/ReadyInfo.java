/*
 * Holds a single package-private boolean, flag, which defaults to false.
 */
package com.vi.basesdk.schemelaunch;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ReadyInfo {
    boolean flag;
}
