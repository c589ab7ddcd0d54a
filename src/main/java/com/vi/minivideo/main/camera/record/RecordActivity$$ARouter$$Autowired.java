/*
 * Copies extras from the launching intent of a RecordActivity into its routed fields when the
 * router injects into it. A String field becomes null when its extra is missing. The two long
 * fields pass their current value as the default, so a missing extra leaves them unchanged.
 */
package com.vi.minivideo.main.camera.record;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Assign field automatic.
 */
public class RecordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires the target to be a RecordActivity; any other object throws
    // ClassCastException.
    RecordActivity substitute = (RecordActivity)target;
    substitute.materialId = substitute.getIntent().getStringExtra("materialId");
    substitute.materialType = substitute.getIntent().getStringExtra("materialType");
    substitute.materialIds = substitute.getIntent().getStringExtra("materialIds");
    // The default is the field's own value, so a missing hashTag keeps 0 on first inject, or
    // whatever an earlier inject stored.
    substitute.hashTag = substitute.getIntent().getLongExtra("hashTag", substitute.hashTag);
    substitute.musicTagId = substitute.getIntent().getStringExtra("musicTagId");
    substitute.musicTagLocalPath = substitute.getIntent().getStringExtra("musicTagLocalPath");
    substitute.musicTagLocalName = substitute.getIntent().getStringExtra("musicTagLocalName");
    // Reads key source_from. getStringExtra gives null when the extra is missing or is not a
    // String, which replaces the field's "99" default.
    substitute.sourceFrom = substitute.getIntent().getStringExtra("source_from");
    substitute.extPushId = substitute.getIntent().getLongExtra("ext_push_id", substitute.extPushId);
  }
}
