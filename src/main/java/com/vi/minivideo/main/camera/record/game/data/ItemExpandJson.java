package com.vi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * The expand JSON of one expression: its guide, itemEnable (0 = check before use) and the lowest
 * Android SDK it runs on.
 */
@DontProguardClass
public class ItemExpandJson {
    public int itemEnable = 1;
    public GuideForGame guide;
    public int minSdk;
}
