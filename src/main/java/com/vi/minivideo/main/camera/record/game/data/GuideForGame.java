package com.vi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * The guide of an expression: when it shows (showFlag) and the id it is reported under.
 */
@DontProguardClass
public class GuideForGame {
    public int showFlag;
    public String statisticId;
}
