package com.vi.minivideo.main.camera.record.lua.uitemplate;

import java.util.List;

/**
 * One component of an effect's UI template, as the effect's Lua describes it: its kind
 * (component: "Button", "Slider", "RadioGroup"...), icons, title, the effect key it drives and its
 * value range; items are the choices of a RadioGroup, webCMD the command of a web component.
 */
public class LuaComponentType {
    public int id;
    public String component;
    public String title;
    public String normalIcon;
    public String highlightIcon;
    public String disableIcon;
    public int enable = 1;
    public String effectKey;
    public String valueType;
    public String minValue;
    public String maxValue;
    public String value;
    public String url;
    public String hint;
    /** a FontText's input check and the key its text is shared under with the effect's web commands */
    public String inputRegex;
    public String globalKey;
    public WebCMD webCMD;
    public List<Item> items;

    public String getGlobalKey() {
        return globalKey;
    }

    /** A choice of a RadioGroup: its image (relative to the effect's folder), title and value. */
    public static class Item {
        public String image;
        public String title;
        public String value;
    }
}
