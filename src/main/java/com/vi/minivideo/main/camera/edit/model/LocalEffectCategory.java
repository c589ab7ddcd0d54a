package com.vi.minivideo.main.camera.edit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效分类与其下的本地特效项
 */
public class LocalEffectCategory {
    public EffectCategory category;
    public List<LocalEffectItem> icons = new ArrayList<>();
}
