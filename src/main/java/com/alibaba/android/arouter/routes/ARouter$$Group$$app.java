package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ixvera.ailove.materiallibrary.MaterialLibraryActivity;
import com.ixvera.ailove.materiallibrary.MaterialMainActivity;
import com.ixvera.ailove.materiallibrary.MaterialPreviewActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Made by arouter-compiler 1.5.2 (RouteProcessor, module name app) from the @Route classes; kept here,
 * as the build runs no annotation processor (three of the classes are Kotlin).
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/materiallibrary", RouteMeta.build(RouteType.ACTIVITY, MaterialLibraryActivity.class, "/app/materiallibrary", "app", new java.util.HashMap<String, Integer>(){{put("ext_image_progress", 8); }}, -1, -2147483648));
    atlas.put("/app/materiallibrarymain", RouteMeta.build(RouteType.ACTIVITY, MaterialMainActivity.class, "/app/materiallibrarymain", "app", new java.util.HashMap<String, Integer>(){{put("ext_image_progress", 8); put("ext_push_id", 4); }}, -1, -2147483648));
    atlas.put("/app/materialpreview", RouteMeta.build(RouteType.ACTIVITY, MaterialPreviewActivity.class, "/app/materialpreview", "app", new java.util.HashMap<String, Integer>(){{put("width", 3); put("url", 8); put("height", 3); }}, -1, -2147483648));
  }
}
