/*
 * Copies the routed intent extras into a MaterialPreviewActivity. The url extra is read as a
 * string, and width and height are read as ints.
 */
package com.ixvera.ailove.materiallibrary;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialPreviewActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MaterialPreviewActivity substitute = (MaterialPreviewActivity)target;
        substitute.url = substitute.getIntent().getStringExtra("url");
        // The field's current value is the default, so imageWidth and imageHeight stay unchanged
        // when the caller sent no such extra.
        substitute.imageWidth = substitute.getIntent().getIntExtra("width", substitute.imageWidth);
        substitute.imageHeight = substitute.getIntent().getIntExtra("height", substitute.imageHeight);
    }
}
