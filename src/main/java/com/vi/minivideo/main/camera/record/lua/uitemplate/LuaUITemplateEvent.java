package com.vi.minivideo.main.camera.record.lua.uitemplate;

import android.text.TextUtils;

import java.util.List;

/**
 * The UI template of an effect: the components of its panels (root, tools on the right, left) and
 * the settings of an edit effect; the same shape comes from the Lua effect (init / update /
 * destroy) and from an effect's config file.
 */
public class LuaUITemplateEvent {
    public static final int TEMPLATE_INIT = 2001;
    public static final int TEMPLATE_UPDATE = 2002;
    public static final int TEMPLATE_DESTROY = 2003;

    public int event;

    public static class TemplateInit extends LuaUITemplateEvent {
        public List<LuaComponentType> rootPanel;
        public List<LuaComponentType> toolsPanel;
        public List<LuaComponentType> leftPanel;
        public int limitCount;
        public float durationMS;
        public float fadeoutDuration;
        public boolean globalEffect;
        public String exclusiveTag;
        public String thumbColor;
        public String thumbImage;
    }

    /** New states of components already built, looked up by id. */
    public static class TemplateUpdate extends LuaUITemplateEvent {
        public List<LuaComponentType> rootPanel;
        public List<LuaComponentType> toolsPanel;
        public List<LuaComponentType> leftPanel;
        public List<LuaComponentType> dataEvent;
    }

    public static class TemplateDestroy extends LuaUITemplateEvent {
    }

    /** A "Web" component: an icon that opens url and saves what the page returns as webCMD says. */
    public static class WebComponent extends LuaComponentType {

        /** The web component that component describes, or null when it has no url. */
        public static WebComponent parseComponent(LuaComponentType component) {
            if (component == null || TextUtils.isEmpty(component.url)) {
                return null;
            }
            WebComponent web = new WebComponent();
            web.id = component.id;
            web.component = component.component;
            web.title = component.title;
            web.normalIcon = component.normalIcon;
            web.highlightIcon = component.highlightIcon;
            web.disableIcon = component.disableIcon;
            web.enable = component.enable;
            web.effectKey = component.effectKey;
            web.valueType = component.valueType;
            web.url = component.url;
            web.webCMD = component.webCMD;
            return web;
        }
    }
}
