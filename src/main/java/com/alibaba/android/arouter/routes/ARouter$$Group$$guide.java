package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.vi.minivideo.main.GuideRecordActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Made by arouter-compiler 1.5.2 (RouteProcessor, module name app) from the @Route classes; kept here,
 * as the build runs no annotation processor (three of the classes are Kotlin).
 */
public class ARouter$$Group$$guide implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/guide/activity", RouteMeta.build(RouteType.ACTIVITY, GuideRecordActivity.class, "/guide/activity", "guide", null, -1, -2147483648));
  }
}
