/*
 * Typed constant set for moment list sub-tabs, with ten members whose codes run 0 to 5 and then
 * jump to 10, 14, 19 and 99990000. The private constructor places each instance in a static table
 * by its own index, so table order differs from code order. The convert methods scan that table by
 * code or by name.
 */
package com.duowan.bi.wup.ZB;

/**
 * 动态列表二级分栏类型
 */
public final class EMomentListType {
    /**
     * 热门冒泡
     */
    public static final int _E_MOMLIST_HOT_TRICK = 0;

    /**
     * 新冒泡
     */
    public static final int _E_MOMLIST_NEW_TRICK = 1;

    /**
     * 广场
     */
    public static final int _E_MOMLIST_SQUARE = 2;

    /**
     * 视频
     */
    public static final int _E_MOMLIST_VIDEO_CQY = 3;

    /**
     * 用户
     */
    public static final int _E_MOMLIST_USER = 4;

    /**
     * 关注
     */
    public static final int _E_MOMLIST_FOLLOW = 5;

    /**
     * 主题神器列表
     */
    public static final int _E_MOMLIST_STICKER = 10;

    /**
     * Bi列表类型
     */
    public static final int _E_MOMLIST_BI = 14;

    public static final int _E_MOMLIST_MOD_PIC = 19;

    /**
     * 用户喜爱的Moment列表
     */
    public static final int _E_MOMLIST_USER_FAVOR = 99990000;


    /**
     * Ten slots for ten members. Because the codes are sparse, lookups walk this table rather than
     * using the code itself.
     */
    private static EMomentListType[] __values = new EMomentListType[10];
    private int __value;
    private String __T = new String();

    /**
     * 热门冒泡
     */
    public static final EMomentListType E_MOMLIST_HOT_TRICK = new EMomentListType(0, _E_MOMLIST_HOT_TRICK, "E_MOMLIST_HOT_TRICK");

    /**
     * 新冒泡
     */
    public static final EMomentListType E_MOMLIST_NEW_TRICK = new EMomentListType(1, _E_MOMLIST_NEW_TRICK, "E_MOMLIST_NEW_TRICK");

    /**
     *广场
     */
    public static final EMomentListType E_MOMLIST_SQUARE = new EMomentListType(2, _E_MOMLIST_SQUARE, "E_MOMLIST_SQUARE");

    /**
     * 视频
     */
    public static final EMomentListType E_MOMLIST_VIDEO_CQY = new EMomentListType(3, _E_MOMLIST_VIDEO_CQY, "E_MOMLIST_VIDEO_CQY");

    /**
     *用户
     */
    public static final EMomentListType E_MOMLIST_USER = new EMomentListType(4, _E_MOMLIST_USER, "E_MOMLIST_USER");

    /**
     * 关注
     */
    public static final EMomentListType E_MOMLIST_FOLLOW = new EMomentListType(5, _E_MOMLIST_FOLLOW, "E_MOMLIST_FOLLOW");

    /**
     * 主题神器列表
     */
    public static final EMomentListType E_MOMLIST_STICKER = new EMomentListType(6, _E_MOMLIST_STICKER, "E_MOMLIST_STICKER");

    /**
     * Bi列表类型
     */
    public static final EMomentListType E_MOMLIST_BI = new EMomentListType(7, _E_MOMLIST_BI, "E_MOMLIST_BI");

    /**
     * Stored at index 8 with code 19, so the slot number cannot be used to recover the code.
     */
    public static final EMomentListType E_MOMLIST_MOD_PIC = new EMomentListType(8, _E_MOMLIST_MOD_PIC, "E_MOMLIST_MOD_PIC");

    /**
     * 用户喜爱的Moment列表
     */
    public static final EMomentListType E_MOMLIST_USER_FAVOR = new EMomentListType(9, _E_MOMLIST_USER_FAVOR, "E_MOMLIST_USER_FAVOR");

    public int value() {
        return __value;
    }

    /**
     * Sparse codes have no entries in between: convert(6) through convert(9) return null.
     * convert(99990000) scans all ten slots and returns E_MOMLIST_USER_FAVOR at the last one.
     */
    public static EMomentListType convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static EMomentListType convert(String s) {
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
     * The index must be unique and below 10. A repeated index replaces an earlier member in the
     * table, leaving it unreachable by convert though still usable through its constant.
     */
    private EMomentListType(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
