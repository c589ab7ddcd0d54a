/*
 * Typed constant set for kinds of user info, with thirteen members coded 1 through 13. Each
 * instance is built once at class initialization and stored by the private constructor in a static
 * table at index code minus one. The two convert methods scan that table to map a code or a name
 * back to the shared instance. Lookups return null on a miss.
 */
package com.duowan.bi.wup.ZB;

/**
 * 用户信息类型
 */
public final class EModUserInfo {
    /**
     * qq
     */
    public static final int _E_USER_QQ = 1;

    /**
     * phone
     */
    public static final int _E_USER_PHONE = 2;

    /**
     * birth
     */
    public static final int _E_USER_BIRTH = 3;

    /**
     * 留言
     */
    public static final int _E_USER_REMARK = 4;

    /**
     * 图像
     */
    public static final int _E_USER_PIC = 5;

    /**
     * 注册
     */
    public static final int _E_USER_REGISTER = 6;

    /**
     * 关注
     */
    public static final int _E_USER_FOLLOW = 7;

    /**
     * 昵称
     */
    public static final int _E_USER_NICKNAME = 8;

    /**
     * 性别
     */
    public static final int _E_USER_GENDER = 9;

    /**
     * 头像
     */
    public static final int _E_USER_ICON = 10;

    /**
     * 地区
     */
    public static final int _E_USER_LOCATION = 11;

    /**
     * 用户所有信息
     */
    public static final int _E_USER_INFO = 12;

    /**
     * 新注册
     */
    public static final int _E_USER_NEW_REGISTER = 13;

    /**
     * Length 13 must equal the number of constructor calls below. A smaller array throws while the
     * class initializes, and a larger one leaves null slots that make convert fail with a
     * NullPointerException.
     */
    private static EModUserInfo[] __values = new EModUserInfo[13];
    private int __value;
    private String __T = new String();

    /**
     * qq
     */
    public static final EModUserInfo E_USER_QQ = new EModUserInfo(0, _E_USER_QQ, "E_USER_QQ");

    /**
     * phone
     */
    public static final EModUserInfo E_USER_PHONE = new EModUserInfo(1, _E_USER_PHONE, "E_USER_PHONE");

    /**
     * birth
     */
    public static final EModUserInfo E_USER_BIRTH = new EModUserInfo(2, _E_USER_BIRTH, "E_USER_BIRTH");

    /**
     * 留言
     */
    public static final EModUserInfo E_USER_REMARK = new EModUserInfo(3, _E_USER_REMARK, "E_USER_REMARK");

    /**
     * 图像
     */
    public static final EModUserInfo E_USER_PIC = new EModUserInfo(4, _E_USER_PIC, "E_USER_PIC");

    /**
     * 注册
     */
    public static final EModUserInfo E_USER_REGISTER = new EModUserInfo(5, _E_USER_REGISTER, "E_USER_REGISTER");

    /**
     * 关注
     */
    public static final EModUserInfo E_USER_FOLLOW = new EModUserInfo(6, _E_USER_FOLLOW, "E_USER_FOLLOW");

    /**
     * 昵称
     */
    public static final EModUserInfo E_USER_NICKNAME = new EModUserInfo(7, _E_USER_NICKNAME, "E_USER_NICKNAME");

    /**
     * 性别
     */
    public static final EModUserInfo E_USER_GENDER = new EModUserInfo(8, _E_USER_GENDER, "E_USER_GENDER");


    /**
     * 头像
     */
    public static final EModUserInfo E_USER_ICON = new EModUserInfo(9, _E_USER_ICON, "E_USER_ICON");

    /**
     * 地区
     */
    public static final EModUserInfo E_USER_LOCATION = new EModUserInfo(10, _E_USER_LOCATION, "E_USER_LOCATION");

    /**
     * 用户所有信息
     */
    public static final EModUserInfo E_USER_INFO = new EModUserInfo(11, _E_USER_INFO, "E_USER_INFO");

    /**
     * 新注册
     */
    public static final EModUserInfo E_USER_NEW_REGISTER = new EModUserInfo(12, _E_USER_NEW_REGISTER, "E_USER_NEW_REGISTER");


    public int value() {
        return __value;
    }

    /**
     * Scans in table order and stops at the first matching code. For convert(12) the loop reaches
     * index 11 and returns E_USER_INFO, while convert(0) or convert(14) checks all thirteen
     * entries and returns null.
     */
    public static EModUserInfo convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    /**
     * Compares against each member's name via toString, so the argument must match the constant
     * name exactly, such as "E_USER_NICKNAME". A null argument matches nothing and returns null.
     */
    public static EModUserInfo convert(String s) {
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
     * Writes into the table declared above the constants, which is why that declaration has to
     * stay before them.
     */
    private EModUserInfo(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
