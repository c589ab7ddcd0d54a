/*
 * Serializable toast entry with public text, price, type and ad fields. Some constants repeat
 * values used elsewhere: TYPE_EXTERNAL_AD equals IData.TYPE_EXTERNAL_AD, and GIFT_BAG_BI_ID equals
 * MaterialItem.MEMBER_GIFTS.
 */
package com.vi.basesdk.pojo;

import java.io.Serializable;

public class ToastItem implements Serializable {

    public static final String TYPE_EXTERNAL_AD = "external_ad";

    public static final String TYPE_GOODS = "goods";

    public static final String GIFT_BAG_BI_ID = "MEMBER";

    public static final int VUNGLE_REWARD_AD = 50;
    public static final int TT_REWARD_AD = 40;
    public static final int TT_FULL_SCREEN_AD = 41;

    public String toast_text;

    public String toast_title;

    public String toast_price;

    public String toast_display_price;

    public String type;

    public String bi_id;

    public int external_ad_type;

    public String ad_id;

}
