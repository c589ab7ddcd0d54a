package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.vi.minivideo.main.camera.record.RecordActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Made by arouter-compiler 1.5.2 (RouteProcessor, module name app) from the @Route classes; kept here,
 * as the build runs no annotation processor (three of the classes are Kotlin).
 */
public class ARouter$$Group$$Record implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Record/Activity/", RouteMeta.build(RouteType.ACTIVITY, RecordActivity.class, "/record/activity/", "record", new java.util.HashMap<String, Integer>(){{put("source_from", 8); put("musicTagLocalPath", 8); put("materialType", 8); put("materialIds", 8); put("musicTagLocalName", 8); put("materialId", 8); put("ext_push_id", 4); put("musicTagId", 8); put("hashTag", 4); }}, -1, -2147483648));
  }
}
