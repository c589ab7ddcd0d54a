package com.vi.minivideo.main.camera.edit.model;

/**
 * 一次特效涂抹：所用特效、在进度条上的起止点及其在播放器中的特效、参数、音效 id。
 */
public class EffectSession {
    public int sessionId;
    public int iconId;
    public int tabPosition;
    public LocalEffectItem effectItem;
    public int startPoint;
    public int endPoint;
    public int effectId;
    public int paramId;
    public int audioId;
}
