/*
 * Copies launch extras from the activity's intent into VideoLocalActivity's route-injected fields
 * when ARouter's inject is called on that activity.
 */
package com.vi.minivideo.main.camera.localvideo;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoLocalActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;
    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        VideoLocalActivity substitute = (VideoLocalActivity)target;
        // hashTag and tab keep the field's current value when their key is absent, while
        // musicTagId and sourceFrom become null if their keys are missing.
        substitute.hashTag = substitute.getIntent().getLongExtra("hashTag", substitute.hashTag);
        substitute.musicTagId = substitute.getIntent().getStringExtra("musicTagId");
        substitute.sourceFrom = substitute.getIntent().getStringExtra("source_from");
        substitute.tab = substitute.getIntent().getIntExtra("tab", substitute.tab);
    }
}
