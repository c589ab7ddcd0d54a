package com.vi.minivideo.main.camera.record.lua.uitemplate;

import com.vi.minivideo.main.camera.record.lua.LuaEventListener;
import com.vi.minivideo.util.GsonUtil;

/** Takes the UI template events of a Lua effect. */
public abstract class LuaUITemplateListener extends LuaEventListener {

    @Override
    protected void dispatch(int event, String json) {
        switch (event) {
            case LuaUITemplateEvent.TEMPLATE_INIT:
                onTemplateInit(GsonUtil.fromJson(json, LuaUITemplateEvent.TemplateInit.class));
                break;
            case LuaUITemplateEvent.TEMPLATE_UPDATE:
                onTemplateUpdate(GsonUtil.fromJson(json, LuaUITemplateEvent.TemplateUpdate.class));
                break;
            case LuaUITemplateEvent.TEMPLATE_DESTROY:
                onTemplateDestroy(GsonUtil.fromJson(json, LuaUITemplateEvent.TemplateDestroy.class));
                break;
            default:
                break;
        }
    }

    protected abstract void onTemplateInit(LuaUITemplateEvent.TemplateInit init);

    protected abstract void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy destroy);

    protected abstract void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate update);
}
