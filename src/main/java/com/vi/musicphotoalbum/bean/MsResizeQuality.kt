/*
 * Holds an empty source-retained ResizeQuality annotation and an empty companion; neither defines
 * any values.
 */
package com.vi.musicphotoalbum.bean

class MsResizeQuality {

    companion object

    // 质量标准
    @Retention(AnnotationRetention.SOURCE)
    annotation class ResizeQuality {

    }
}
