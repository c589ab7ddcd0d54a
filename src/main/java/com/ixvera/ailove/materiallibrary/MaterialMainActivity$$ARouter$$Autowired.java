/*
 * Copies launch extras into a MaterialMainActivity's annotated fields when ARouter injects it. The
 * image-progress string is read directly, and the push id keeps the field's current value when its
 * extra is absent.
 */
package com.ixvera.ailove.materiallibrary;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a MaterialMainActivity, or this cast throws ClassCastException.
    MaterialMainActivity substitute = (MaterialMainActivity)target;
    substitute.imageProgress = substitute.getIntent().getStringExtra("ext_image_progress");
    substitute.pushId = substitute.getIntent().getLongExtra("ext_push_id", substitute.pushId);
  }
}
