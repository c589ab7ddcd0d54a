/*
 * Injects route extras into MaterialLibraryActivity: looks up ARouter's SerializationService, then
 * copies the ext_image_progress string extra into the activity's imageProgress field.
 */
package com.ixvera.ailove.materiallibrary;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialLibraryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MaterialLibraryActivity substitute = (MaterialLibraryActivity)target;
    substitute.imageProgress = substitute.getIntent().getStringExtra("ext_image_progress");
  }
}
