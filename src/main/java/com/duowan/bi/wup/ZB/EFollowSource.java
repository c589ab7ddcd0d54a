/*
 * Typed constant set for where a follow action came from, with seven members coded 1 through 7.
 * The private constructor registers each instance in a static table at index code minus one. Both
 * convert methods scan that table linearly, so lookup cost grows with the member count.
 */
package com.duowan.bi.wup.ZB;

/**
 * 关注来源
 */
public final class EFollowSource {
    /**
     * 关注用户
     */
    public static final int _FOLLOW_USER = 1;

    /**
     * 关注草稿箱
     */
    public static final int _FOLLOW_DRAFT = 2;

    /**
     * 签到关注
     */
    public static final int _FOLLOW_SINGIN = 3;

    /**
     * 搜索关注
     */
    public static final int _FOLLOW_SEARCH = 4;

    /**
     * 粉丝列表
     */
    public static final int _FOLLOW_FANSLIST = 5;

    /**
     * 关注列表
     */
    public static final int _FOLLOW_FOLLIST = 6;

    /**
     * 主题神器
     */
    public static final int _FOLLOW_STICKER = 7;


    /**
     * Seven slots match the seven constructor calls below. Every slot must be filled, because
     * convert dereferences each entry without a null check.
     */
    private static EFollowSource[] __values = new EFollowSource[7];
    private int __value;
    private String __T = new String();

    /**
     * 关注用户
     */
    public static final EFollowSource FOLLOW_USER = new EFollowSource(0, _FOLLOW_USER, "FOLLOW_USER");

    /**
     * 关注草稿箱
     */
    public static final EFollowSource FOLLOW_DRAFT = new EFollowSource(1, _FOLLOW_DRAFT, "FOLLOW_DRAFT");

    /**
     * 签到关注
     */
    public static final EFollowSource FOLLOW_SINGIN = new EFollowSource(2, _FOLLOW_SINGIN, "FOLLOW_SINGIN");

    /**
     * 搜索关注
     */
    public static final EFollowSource FOLLOW_SEARCH = new EFollowSource(3, _FOLLOW_SEARCH, "FOLLOW_SEARCH");

    /**
     * 粉丝列表
     */
    public static final EFollowSource FOLLOW_FANSLIST = new EFollowSource(4, _FOLLOW_FANSLIST, "FOLLOW_FANSLIST");

    /**
     * 关注列表
     */
    public static final EFollowSource FOLLOW_FOLLIST = new EFollowSource(5, _FOLLOW_FOLLIST, "FOLLOW_FOLLIST");

    /**
     * 主题神器
     */
    public static final EFollowSource FOLLOW_STICKER = new EFollowSource(6, _FOLLOW_STICKER, "FOLLOW_STICKER");


    public int value() {
        return __value;
    }

    public static EFollowSource convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        // Code 0, or any value above 7, returns null.
        return null;
    }

    /**
     * Looks up by the exact name string; for example, convert("FOLLOW_SINGIN") returns the member
     * with code 3. toString returns the same name, so the two round-trip.
     */
    public static EFollowSource convert(String s) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(s)) {
                return __values[i];
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return __T;
    }

    /**
     * Assigning __T here replaces the empty string set at the field declaration.
     */
    private EFollowSource(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
