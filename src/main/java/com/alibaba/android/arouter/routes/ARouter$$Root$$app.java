package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Made by arouter-compiler 1.5.2 (RouteProcessor, module name app) from the @Route classes; kept here,
 * as the build runs no annotation processor (three of the classes are Kotlin).
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("CameraGuide", ARouter$$Group$$CameraGuide.class);
    routes.put("LocalVideo", ARouter$$Group$$LocalVideo.class);
    routes.put("Record", ARouter$$Group$$Record.class);
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("guide", ARouter$$Group$$guide.class);
    routes.put("record", ARouter$$Group$$record.class);
  }
}
