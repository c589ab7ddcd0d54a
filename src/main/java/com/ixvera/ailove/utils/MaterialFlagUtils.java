/*
 * Reads the lock and payment state of a MaterialItem. It uses bit flags in bi_required, the
 * show_toast code, the coupon field and the first toast entries. isLocked ORs eight of these
 * checks. The pay-type methods add a per-user purchase count from PayCountCache and the current
 * uid from UserModel.
 */
package com.ixvera.ailove.utils;

import com.dralavo.commonutil.util.PrefUtil;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.biz.pay.PayCountCache;
import com.ixvera.ailove.model.UserModel;

public class MaterialFlagUtils {
    /**
     * Checks run left to right and stop at the first true one.
     */
    public static boolean isLocked(MaterialItem item) {
        return isVipRequired(item) || isRewardRequired(item) || isAdRequired(item) || hasFlag0x100(item) ||
                isDoubleGoodsToast(item) ||
                isCouponToast(item) || isToastType1111(item) || hasCouponToasts(item);
    }

    // 广告解锁后 10 分钟内不再要求解锁
    public static boolean needsAdUnlock(String biId, int biRequired) {
        // With no stored time, the default 0 puts the item far outside the window. An item with
        // bit 0x100 set therefore needs unlocking until a time is stored under this key.
        long timestamp = PrefUtil.getLong("ad_unlock_time_" + biId, 0L);
        boolean timeRange = System.currentTimeMillis() - timestamp < 600000L;
        return isUnlockFlagSet(biRequired) && !timeRange;
    }

    public static boolean hasCouponToasts(MaterialItem item) {
        return item != null && item.coupon == 1 && item.toast != null && item.toast.size() > 1;
    }

    public static boolean isUnlockFlagSet(int biRequired) {
        return (biRequired & 0x100) != 0;
    }

    public static boolean isToastType1111(MaterialItem item) {
        return item.show_toast == 1111;
    }

    public static boolean isToastType815(MaterialItem item) {
        return item.show_toast == 815;
    }

    public static boolean isPayRequired(MaterialItem item) {
        return getPayType(item) == 1;
    }

    public static boolean isVipRequired(MaterialItem item) {
        return ((item.bi_required & 0x40) != 0);
    }

    public static boolean isDoubleGoodsToast(MaterialItem item) {
        // Only the first two toast entries are examined, and each must be of type goods or
        // external_ad.
        return item.show_toast == 1
                && item.toast != null && item.toast.size() > 1
                && (("goods".equals(item.toast.get(0).type)||
                "external_ad".equals(item.toast.get(0).type)) && ("goods".equals(item.toast.get(1).type)||
                "external_ad".equals(item.toast.get(1).type)));
    }

    public static boolean isToast1111AndPay(MaterialItem item) {
        return isToastType1111(item) && isPayRequired(item);
    }

    /**
     * Returns 0 without bit 0x200. Otherwise returns 4 when the count for getWaterPayBiId() is
     * exactly 1, and 3 for any other count, including 0.
     */
    public static int getWaterPayType(MaterialItem item) {
        //水印支付
        if (!isRewardRequired(item)) {
            return 0;
        }
        long uid = UserModel.getUserUid();
        int payCount = PayCountCache.getInstance().getCount(item.getWaterPayBiId(), uid);
        boolean isFirst = payCount == 1;
        return isFirst ? 4 : 3;
    }

    public static boolean isRewardRequired(MaterialItem item) {
        return (item.bi_required & 0x200) != 0;
    }

    /**
     * 获取付款类型
     */
    public static int getPayType(MaterialItem item) {
        // Returns 0 when neither bit 0x40 nor bit 0x400 is set. Otherwise returns 2 when the count
        // is exactly 1 or the user is special, else 1. isPayRequired is true only for 1.
        boolean isVipRequired = isVipRequired(item);
        if (!isVipRequired && !isAdRequired(item)) {
            return 0;
        }

        long uid = UserModel.getUserUid();
        int payCount = PayCountCache.getInstance().getCount(item.bi_id, uid);
        boolean isFirst = payCount == 1;
        boolean showPrice = isFirst || UserModel.isSpecialUser();
        return showPrice ? 2 : 1;
    }

    public static boolean isCouponToast(MaterialItem item) {
        // Needs show_toast 2 or 1111 and coupon 0. The first two entries must each be goods-typed
        // or have bi_id MEMBER_ONE_YEAR.
        if (item.show_toast != 2 && !isToastType1111(item)) {
            return false;
        }
        return item.toast != null && item.toast.size() > 1
                && item.coupon == 0
                && ("goods".equals(item.toast.get(0).type) || "MEMBER_ONE_YEAR".equals(item.toast.get(0).bi_id))
                && ("goods".equals(item.toast.get(1).type) || "MEMBER_ONE_YEAR".equals(item.toast.get(1).bi_id));
    }

    public static boolean isAdUnlocked(MaterialItem item) {
        // Returns needsAdUnlock's result, so true means the item still requires an unlock.
        return needsAdUnlock(item.bi_id, item.bi_required);
    }

    public static boolean isMemberProduct(String productId) {
        return "MEMBER_ONE_YEAR".equals(productId) || "MEMBER_THREE_MONTHS".equals(productId)
                || "MEMBER_ONE_MONTHS".equals(productId) || "MEMBER".equals(productId);
    }

    public static boolean hasFlag0x100(MaterialItem item) {
        return isUnlockFlagSet(item.bi_required);
    }

    public static boolean isAdRequired(MaterialItem item) {
        // The only bit check here that accepts a null item, returning false.
        return item != null && (item.bi_required & 0x400) != 0;
    }

    public static boolean isSubscriptionLocked(MaterialItem item) {
        return isVipRequired(item) || isToastType815(item);
    }

    public static boolean hasToastItems(MaterialItem item) {
        return item != null && item.show_toast == 3 && item.toast != null && item.toast.size() > 0;
    }
}
