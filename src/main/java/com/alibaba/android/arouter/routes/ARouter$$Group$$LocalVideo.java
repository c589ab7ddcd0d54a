package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.vi.minivideo.main.camera.localvideo.VideoLocalActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Made by arouter-compiler 1.5.2 (RouteProcessor, module name app) from the @Route classes; kept here,
 * as the build runs no annotation processor (three of the classes are Kotlin).
 */
public class ARouter$$Group$$LocalVideo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/LocalVideo/Activity", RouteMeta.build(RouteType.ACTIVITY, VideoLocalActivity.class, "/localvideo/activity", "localvideo", new java.util.HashMap<String, Integer>(){{put("source_from", 8); put("tab", 3); put("musicTagId", 8); put("hashTag", 4); }}, -1, -2147483648));
  }
}
