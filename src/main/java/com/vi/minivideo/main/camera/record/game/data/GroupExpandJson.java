package com.vi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * The expand JSON of a group of the expression list: which kind of expression the group holds and
 * whether it is recommended (1).
 */
@DontProguardClass
public class GroupExpandJson {
    public ExpressionType type = ExpressionType.EFFECT;
    public int recommend;

    public enum ExpressionType {
        EFFECT,
        MUSIC_MAGIC
    }
}
