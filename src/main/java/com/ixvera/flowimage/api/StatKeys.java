/*
 * Event id strings for statistics, grouped into two nested annotation types that hold only
 * constants and serve as namespaces.
 */
package com.ixvera.flowimage.api;

public interface StatKeys {

    /**
     * Keys for interactions on the flow-image screen. Changing a string value changes the event id
     * that gets recorded, while renaming the constant does not.
     */
    @interface FlowImageActivityKeys {

        /** 添加动效 */
        String ANIMATE_ARROW_BTN_CLICK = "AddMotion";
        /** 添加声音 */
        String MUSIC_BTN_CLICK = "MusicClick";
        /** AI冻结图片 */
        String AIFreeze = "AIFreeze";
        /** 黑边冻结 */
        String MASK_BTN_CLICK = "AddFreeze";
        /** 添加锚点 */
        String ANCHOR_BTN_CLICK = "AddAnchor";
        /** 导出视频 */
        String NEXT_BTN_CLICK = "SaveVideo";
        /** 循环导出（点击了变速） */
        String LOOP_BTN_CLICK = "ChangeSpeed";
        /** 去掉冻结 */
        String MinusFreeze = "MinusFreeze";
        /** 删除 */
        String DEL_BTN_CLICK = "Delete";

        /** 预览按钮点击 */
        String PREVIEW_BTN_CLICK = "fi_preview_btn_click";
        /** 引导按钮点击 */
        String GUIDE_BTN_CLICK = "fi_guide_btn_click";
    }

    /**
     * Export outcome keys, one for success and one for failure.
     */
    @interface ComposeResult {

        /** 导出视频成功 */
        String COMPOSE_RESULT_SUCCESS = "saveSuccess";
        /** 导出视频失败 */
        String COMPOSE_RESULT_FAILED = "fi_compose_failed";
    }

}
