/*
 * Groups marker annotations for statistics areas (video editing, paid templates, server API,
 * server image) and an empty interface for own event keys.
 */
package com.ixvera.bi.videoeditor.stat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface VeStatKeys {
    /**
     * SOURCE retention drops these annotations from compiled classes; none declares members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VideoEdit {

    }


    /***************效果模版收费相关上报************************/
    @Retention(RetentionPolicy.SOURCE)
    @interface ProTemplateEdit {

    }


    /***************Http服务上报************************/
    @Retention(RetentionPolicy.SOURCE)
    @interface ServerApiHandler {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ServerImageHandler {
    }

    interface OwnReportEventKeys {
    }
}
