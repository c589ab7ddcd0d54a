/*
 * Read contract for listed items: category string constants, two subscript codes, and accessors
 * for URLs, a description, keywords and a subscript. MaterialItem implements it by mapping each
 * accessor to one of its fields.
 */
package com.vi.basesdk.pojo;

import java.util.List;

public interface IData {

    String TYPE_EMOJI = "emoji";
    String TYPE_PIC = "pic";
    String TYPE_POSITION = "position";
    String TYPE_EXTERNAL_AD = "external_ad";

    String TYPE_VIDEO = "video";
    String TYPE_AD = "ad";
    String TYPE_GIF = "gif";
    String TYPE_NORMAL = "normal";
    String TYPE_CUSTOM = "custom";
    String TYPE_LOCAL_SDK_VIDEO = "local_sdk_video";
    String TYPE_LOCAL_SDK_GIF = "local_sdk_gif";

    int SUBSCRIPT_NEW = 1;
    int SUBSCRIPT_HOT = 2;

    String actionUrl();

    String cateType();

    int iconType();

    String iconUrl();

    String imgDesc();

    String imgUrl();

    List<String> keywords();

    int subscript();
}
