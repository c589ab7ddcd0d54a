/*
 * Chooses which ad id or ad type to use for feed items (MaterialItem), splash configs and place
 * responses, falling back to fixed literal ids whenever the relevant field is null or empty. Two
 * pieces of static state are shared across calls. The first is the extern-id triple, which
 * loadBackupIds or collectType4Ids fill and getExternIdOrBackup and getPrimaryExternId read, so
 * one of those loaders must run first for configured ids to be returned. The second is a pair of
 * time-limited blocks for types 40 and 41, set through setFullScreenBlocked and setRewardBlocked.
 * getAdTypeToShow consults those blocks and returns -1 for a blocked type until the block is reset
 * or expires.
 */
package com.ixvera.ailove.utils;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.pojo.ToastItem;
import com.ixvera.ailove.entity.AdInfoByPlaceRsp;
import com.ixvera.ailove.entity.Splash;

import java.util.ArrayList;
import java.util.List;

public class AdSelector {
    /**
     * Static slots for loaded SDK ad objects; no method of this class reads or writes them, so the
     * code that loads and shows ads manages their lifetime.
     */
    public static TTFullScreenVideoAd interstitialAd;
    public static TTRewardVideoAd rewardVideoAd;
    /**
     * Filled from the last matching item found by loadBackupIds (type 2) or collectType4Ids (type
     * 4); both write all three fields, so whichever ran most recently decides what the getters
     * return.
     */
    private static String externId;
    private static String backupExternId;
    private static int backupExternalAdType;
    /**
     * Never assigned here; getDefaultExternId returns its literal fallback while this is null or
     * empty.
     */
    private static String defaultExternId;

    // A block expires after three hours
    private static long cacheDuration = 1000 * 60 * 60 * 3L;

    /**
     * Each flag is paired with the time it was set; the isXBlocked getters clear a flag lazily
     * once cacheDuration (10,800,000 ms) has elapsed since that time.
     */
    private static boolean fullScreenBlocked;
    private static long fullScreenBlockTime;
    private static boolean rewardBlocked;
    private static long rewardBlockTime;

    /**
     * Types 2 and 4 each have their own literal fallback, and any other type gets the type-2
     * literal. A backup id is used only when the stored backupExternalAdType equals the requested
     * type. Example: for iType 4 with useBackup true and backupExternalAdType 2, the type-4
     * literal is returned and backupExternId is ignored.
     */
    public static String getExternIdOrBackup(int iType, boolean useBackup) {
        if (iType == 2) {
            if (!useBackup) {
                return TextUtils.isEmpty(externId) ? "1129810376413648" : externId;
            }
            return backupExternalAdType == 2 ?
                    (TextUtils.isEmpty(backupExternId) ? "1129810376413648" : backupExternId) :
                    "1129810376413648";

        } else if (iType == 4) {
            if (!useBackup) {
                return TextUtils.isEmpty(externId) ? "969258698" : externId;
            }
            return backupExternalAdType == 4 ?
                    (TextUtils.isEmpty(backupExternId) ? "969258698" : backupExternId) :
                    "969258698";
        }
        return "1129810376413648";
    }

    /**
     * Unlike getExternIdOrBackup, an unknown type falls through to the type-4 literal, as does
     * type 4 with an empty externId.
     */
    public static String getPrimaryExternId(int splashType) {
        if (splashType == 2) {
            return TextUtils.isEmpty(externId) ? "1129810376413648" : externId;
        }
        if (splashType == 4 && !TextUtils.isEmpty(externId)) {
            return externId;
        }
        return "969258698";
    }

    public static void resetRewardBlock() {
        setRewardBlocked(false);
    }

    public static void resetFullScreenBlock() {
        setFullScreenBlocked(false);
    }

    /**
     * Counts every type-2 external ad in the list, but only the last one leaves its ids in the
     * static fields. With no match, the fields keep whatever an earlier call stored.
     */
    public static int loadBackupIds(List<MaterialItem> roomLists) {
        int count = 0;
        if (roomLists != null && roomLists.size() > 0) {
            for (int i = 0; i < roomLists.size(); i++) {
                if (AdSelector.isType2(roomLists.get(i))) {
                    count++;
                    externId = roomLists.get(i).extern_id;
                    backupExternId = roomLists.get(i).backup_extern_id;
                    backupExternalAdType = roomLists.get(i).backup_external_ad_type;
                }
            }
        }
        return count;
    }

    /**
     * Returns 50, 40 or 41, or -1 for nothing to show. For double-goods-toast items, the first
     * external_ad toast carrying one of those types decides, and a blocked 40 or 41 returns -1 at
     * once without looking at later toasts. Plain items are checked in the order 50, 40, 41 on
     * their own external_ad_type, without a category check.
     */
    public static int getAdTypeToShow(MaterialItem cardItem) {
        if (cardItem != null) {
            if (MaterialFlagUtils.isDoubleGoodsToast(cardItem)) {
                for (ToastItem toast : cardItem.toast) {
                    if ("external_ad".equals(toast.type)) {
                        if (toast.external_ad_type == 50) return 50;
                        if (toast.external_ad_type == 40) {
                            return isFullScreenBlocked() ? -1 : 40;
                        }
                        if (toast.external_ad_type == 41) {
                            return isRewardBlocked() ? -1 : 41;
                        }
                    }
                }
            } else {
                if (isType50(cardItem)) return 50;
                if (isType40(cardItem)) return isFullScreenBlocked() ? -1 : 40;
                if (isType41(cardItem)) return isRewardBlocked() ? -1 : 41;
            }
        }
        return -1;
    }

    /**
     * Splash types 2 and 4 use sExternAdId when it is set, otherwise their own literal. Any other
     * type, or a null splash, gets the type-2 splash literal.
     */
    public static String getSplashExternId(Splash splash) {
        return isSplashType2(splash) ? (TextUtils.isEmpty(splash.sExternAdId) ? "2179108387642564" : splash.sExternAdId) :
                isSplashType4(splash) ? (TextUtils.isEmpty(splash.sExternAdId) ? "892259795" : splash.sExternAdId) :
                        "2179108387642564";
    }

    /**
     * For double-goods-toast items, the first external_ad toast of type 41 supplies ad_id. A plain
     * type-41 item supplies extern_id, with a different fallback literal than the toast path.
     * Everything else gets the toast-path literal.
     */
    public static String getRewardAdId(MaterialItem roomInfo) {
        if (roomInfo != null) {
            if (MaterialFlagUtils.isDoubleGoodsToast(roomInfo)) {
                for (ToastItem toast : roomInfo.toast) {
                    if ("external_ad".equals(toast.type) && toast.external_ad_type == 41) {
                        return TextUtils.isEmpty(toast.ad_id) ? "969259406" : toast.ad_id;
                    }
                }
            } else if (roomInfo.external_ad_type == 41) {
                return TextUtils.isEmpty(roomInfo.extern_id) ? "969259128" : roomInfo.extern_id;
            }
        }
        return "969259406";
    }

    /**
     * Same selection as getRewardAdId, but for type 40 and with its own two fallback literals.
     */
    public static String getFullScreenAdId(MaterialItem roomInfo) {
        if (roomInfo != null) {
            if (MaterialFlagUtils.isDoubleGoodsToast(roomInfo)) {
                for (ToastItem toast : roomInfo.toast) {
                    if ("external_ad".equals(toast.type) && toast.external_ad_type == 40) {
                        return TextUtils.isEmpty(toast.ad_id) ? "969259158" : toast.ad_id;
                    }
                }
            } else if (roomInfo.external_ad_type == 40) {
                return TextUtils.isEmpty(roomInfo.extern_id) ? "969259180" : roomInfo.extern_id;
            }
        }
        return "969259158";
    }

    /**
     * Numbers external-ad items in list order and returns the next unused number. Example: id 5
     * with items [external, other, external] sets actions 5 and 6 and returns 7.
     */
    public static int assignActions(int id, List<MaterialItem> validCards) {
        if (validCards != null && validCards.size() > 0) {
            for (int i = 0; i < validCards.size(); i++) {
                if (isExternalAd(validCards.get(i))) {
                    validCards.get(i).action = id++;
                }
            }
        }
        return id;
    }

    /**
     * Walks the inclusive range from end down to start, with end clamped to the last index, and
     * mutates matching items in place before returning the same list. start must be strictly less
     * than end, so a one-element range changes nothing. Example: size 5, start 2, end 10 visits
     * indices 4, 3, 2.
     */
    public static List<MaterialItem> replaceExternalAdType(List<MaterialItem> roomLists, int start, int end, int replaceType, int finalType) {
        if (roomLists != null && roomLists.size() > start && start < end) {
            if (end >= roomLists.size()) {
                end = roomLists.size() - 1;
            }
            for (int i = end; i >= start; i--) {
                MaterialItem itemInfo = roomLists.get(i);
                if (itemInfo != null && "external_ad".equals(itemInfo.bi_cate_type)) {
                    if (replaceType == itemInfo.external_ad_type) {
                        itemInfo.external_ad_type = finalType;
                    }
                }
            }
        }
        return roomLists;
    }

    /**
     * Setting true stamps the current time, which starts the expiry clock read by isRewardBlocked.
     * Setting false zeroes the stamp.
     */
    public static void setRewardBlocked(boolean var) {
        if (var) {
            rewardBlockTime = System.currentTimeMillis();
        } else {
            rewardBlockTime = 0;
        }
        AdSelector.rewardBlocked = var;
    }

    public static void setFullScreenBlocked(boolean var) {
        if (var) {
            fullScreenBlockTime = System.currentTimeMillis();
        } else {
            fullScreenBlockTime = 0;
        }
        AdSelector.fullScreenBlocked = var;
    }

    /**
     * Clears both the full-screen and the reward block together.
     */
    public static void resetBlocks() {
        AdSelector.resetFullScreenBlock();
        AdSelector.resetRewardBlock();
    }

    /**
     * Only looks inside toasts of double-goods-toast items, so a plain item whose own
     * external_ad_type is 40 yields false.
     */
    public static boolean hasToast40Ad(MaterialItem cardItem) {
        if (cardItem != null && MaterialFlagUtils.isDoubleGoodsToast(cardItem)) {
            for (ToastItem toast : cardItem.toast) {
                if ("external_ad".equals(toast.type) && toast.external_ad_type == 40) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasToast41Ad(MaterialItem roomInfo) {
        if (roomInfo != null && MaterialFlagUtils.isDoubleGoodsToast(roomInfo)) {
            for (ToastItem toast : roomInfo.toast) {
                if ("external_ad".equals(toast.type) && toast.external_ad_type == 41) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds each type-5 external ad's extern_id in list order, keeping nulls and duplicates; unlike
     * collectType4Ids, it leaves the static ids untouched.
     */
    public static List<String> collectType5Ids(List<MaterialItem> roomLists) {
        List<String> adIds = new ArrayList<>();
        if (roomLists != null && roomLists.size() > 0) {
            for (int i = 0; i < roomLists.size(); i++) {
                if (AdSelector.isType5(roomLists.get(i))) {
                    adIds.add(roomLists.get(i).extern_id);
                }
            }
        }
        return adIds;
    }

    /**
     * Besides returning every type-4 extern_id, it overwrites the shared extern-id triple with the
     * last type-4 item's values.
     */
    public static List<String> collectType4Ids(List<MaterialItem> roomLists) {
        List<String> adIds = new ArrayList<>();
        if (roomLists != null && roomLists.size() > 0) {
            for (int i = 0; i < roomLists.size(); i++) {
                if (AdSelector.isType4(roomLists.get(i))) {
                    adIds.add(roomLists.get(i).extern_id);
                    externId = roomLists.get(i).extern_id;
                    backupExternId = roomLists.get(i).backup_extern_id;
                    backupExternalAdType = roomLists.get(i).backup_external_ad_type;
                }
            }
        }
        return adIds;
    }

    public static String getDefaultExternId() {
        return TextUtils.isEmpty(defaultExternId) ? "969258698" : defaultExternId;
    }

    /**
     * Expiry is checked on read. Example: blocked at time T, this returns true until T plus three
     * hours, then clears the flag and returns false.
     */
    public static boolean isRewardBlocked() {
        if (rewardBlocked &&
                System.currentTimeMillis() - rewardBlockTime >= cacheDuration) {
            rewardBlocked = false;
        }
        return rewardBlocked;
    }

    public static boolean isFullScreenBlocked() {
        if (fullScreenBlocked &&
                System.currentTimeMillis() - fullScreenBlockTime >= cacheDuration) {
            fullScreenBlocked = false;
        }
        return fullScreenBlocked;
    }

    /**
     * isType50, isType41 and isType40 test only external_ad_type, while isType2, isType4, isType5
     * and isExternalAdType1 also require the category "external_ad".
     */
    public static boolean isType50(MaterialItem cardItem) {
        return cardItem != null && cardItem.external_ad_type == 50;
    }

    public static boolean isExternalAdType1(MaterialItem cardItem) {
        return cardItem != null && "external_ad".equals(cardItem.bi_cate_type) && 1 == cardItem.external_ad_type;
    }

    public static boolean isSplashType1(Splash splash) {
        return splash != null && splash.iType == 1;
    }

    public static boolean isExternalAd(MaterialItem cardItem) {
        return cardItem != null && "external_ad".equals(cardItem.bi_cate_type);
    }

    public static boolean isType2(MaterialItem cardItem) {
        return cardItem != null && "external_ad".equals(cardItem.bi_cate_type) && 2 == cardItem.external_ad_type;
    }

    public static boolean isRspType2(AdInfoByPlaceRsp info) {
        return info != null && info.external_ad_type == 2;
    }

    public static boolean isSplashType2(Splash splash) {
        return splash != null && splash.iType == 2;
    }

    /**
     * Matches the category "ad", which is distinct from "external_ad".
     */
    public static boolean isAdCategory(MaterialItem cardItem) {
        return cardItem != null && "ad".equals(cardItem.bi_cate_type);
    }

    public static boolean isType5(MaterialItem cardItem) {
        return cardItem != null && "external_ad".equals(cardItem.bi_cate_type) && 5 == cardItem.external_ad_type;
    }

    public static boolean isSplashType5(Splash splash) {
        return splash != null && splash.iType == 5;
    }

    public static boolean isType4(MaterialItem cardItem) {
        return cardItem != null && "external_ad".equals(cardItem.bi_cate_type) && 4 == cardItem.external_ad_type;
    }

    public static boolean isRspType4(AdInfoByPlaceRsp info) {
        return info != null && info.external_ad_type == 4;
    }

    public static boolean isSplashType4(Splash splash) {
        return splash != null && splash.iType == 4;
    }

    public static boolean isType41(MaterialItem cardItem) {
        return cardItem != null && cardItem.external_ad_type == 41;
    }

    public static boolean isType40(MaterialItem cardItem) {
        return cardItem != null && cardItem.external_ad_type == 40;
    }

    /**
     * Null-safe because both type checks reject null. Type 2 and type 4 each fall back to their
     * own literal when extern_id is empty, and any other response gets the type-4 literal.
     */
    public static String getExternIdFromRsp(AdInfoByPlaceRsp info) {
        if (isRspType2(info)) {
            return TextUtils.isEmpty(info.extern_id) ? "8199712386920989" : info.extern_id;
        }
        if (isRspType4(info)) {
            return TextUtils.isEmpty(info.extern_id) ? "969258700" : info.extern_id;
        }
        return "969258700";
    }

}
