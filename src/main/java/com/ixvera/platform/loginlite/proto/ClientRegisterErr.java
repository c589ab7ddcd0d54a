package com.ixvera.platform.loginlite.proto;

/**
 * Result codes for registration and account operations. They are numbered apart from Errcode: 31
 * is CERR_NEXT_VER here but SESS_EXPIRE in Errcode, and 1 is CERR_PARAM here but NEXT_VER there. A
 * code must be decoded with the enum that matches where it came from.
 */
public enum ClientRegisterErr {
    /**
     * <code>CSUCCESS = 0;</code>
     */
    CSUCCESS(0),
    /**
     * <code>CERR_PARAM = 1;</code>
     */
    CERR_PARAM(1),
    /**
     * <code>CERR_SYS = 2;</code>
     */
    CERR_SYS(2),
    /**
     * <code>CERR_MOB_EXITS = 3;</code>
     */
    CERR_MOB_EXITS(3),
    /**
     * <code>CERR_NO_USER = 4;</code>
     */
    CERR_NO_USER(4),
    /**
     * <code>CERR_EMAIL_EXITS = 5;</code>
     */
    CERR_EMAIL_EXITS(5),
    /**
     * <code>CERR_BUSY_LIMIT = 6;</code>
     */
    CERR_BUSY_LIMIT(6),
    /**
     * <code>CERR_OTP_VER = 7;</code>
     */
    CERR_OTP_VER(7),
    /**
     * <code>CERR_MOB_NOT_EXITS = 8;</code>
     */
    CERR_MOB_NOT_EXITS(8),
    /**
     * <code>CERR_EMAIL_NOT_EXITS = 9;</code>
     */
    CERR_EMAIL_NOT_EXITS(9),
    /**
     * <code>CERR_USERNAME_EXITS = 13;</code>
     */
    CERR_USERNAME_EXITS(13),
    /**
     * <code>CERR_USERNAME_NOT_EXITS = 14;</code>
     */
    CERR_USERNAME_NOT_EXITS(14),
    /**
     * <code>CERR_NEXT_VER = 31;</code>
     */
    CERR_NEXT_VER(31),
    /**
     * <code>CERR_VCODE_ERR = 32;</code>
     */
    CERR_VCODE_ERR(32),
    /**
     * <code>CERR_VCODE_EXPIRE = 33;</code>
     */
    CERR_VCODE_EXPIRE(33),
    /**
     * <code>CERR_SMSCODE_WRONG = 51;</code>
     */
    CERR_SMSCODE_WRONG(51),
    /**
     * <code>CERR_SMSCODE_EXPIRE = 52;</code>
     */
    CERR_SMSCODE_EXPIRE(52),
    /**
     * <code>CERR_SMSCODE_VER_LIMIT = 53;</code>
     */
    CERR_SMSCODE_VER_LIMIT(53),
    /**
     * <code>CERR_EMAILCODE_WRONG = 54;</code>
     */
    CERR_EMAILCODE_WRONG(54),
    /**
     * <code>CERR_EMAILCODE_EXPIRE = 55;</code>
     */
    CERR_EMAILCODE_EXPIRE(55),
    /**
     * <code>CERR_EMAILCODE_VER_LIMIT = 56;</code>
     */
    CERR_EMAILCODE_VER_LIMIT(56),
    /**
     * <pre>
     * 注册相关
     * </pre>
     *
     * <code>CERR_MIBAO_MOBILE_LIMIT = 61;</code>
     */
    CERR_MIBAO_MOBILE_LIMIT(61),
    /**
     * <code>CERR_MOBILE_CONFLICT = 62;</code>
     */
    CERR_MOBILE_CONFLICT(62),
    /**
     * <pre>
     * 黑名单禁止地区
     * </pre>
     *
     * <code>CERR_REFUSED_AREA = 90;</code>
     */
    CERR_REFUSED_AREA(90),
    /**
     * <pre>
     * 异步检测命中黑白名单
     * </pre>
     *
     * <code>CERR_REJECT = 91;</code>
     */
    CERR_REJECT(91),
    /**
     * <pre>
     * 激活异步
     * </pre>
     *
     * <code>CERR_CLIENT_RETRY = 99;</code>
     */
    CERR_CLIENT_RETRY(99),
    /**
     * <code>CERR_SYS_BUSY = 100;</code>
     */
    CERR_SYS_BUSY(100),
    /**
     * forNumber never returns UNRECOGNIZED, and getNumber on it gives -1.
     */
    UNRECOGNIZED(-1);

    /**
     * <code>CSUCCESS = 0;</code>
     */
    public static final int CSUCCESS_VALUE = 0;
    /**
     * <code>CERR_PARAM = 1;</code>
     */
    public static final int CERR_PARAM_VALUE = 1;
    /**
     * <code>CERR_SYS = 2;</code>
     */
    public static final int CERR_SYS_VALUE = 2;
    /**
     * <code>CERR_MOB_EXITS = 3;</code>
     */
    public static final int CERR_MOB_EXITS_VALUE = 3;
    /**
     * <code>CERR_NO_USER = 4;</code>
     */
    public static final int CERR_NO_USER_VALUE = 4;
    /**
     * <code>CERR_EMAIL_EXITS = 5;</code>
     */
    public static final int CERR_EMAIL_EXITS_VALUE = 5;
    /**
     * <code>CERR_BUSY_LIMIT = 6;</code>
     */
    public static final int CERR_BUSY_LIMIT_VALUE = 6;
    /**
     * <code>CERR_OTP_VER = 7;</code>
     */
    public static final int CERR_OTP_VER_VALUE = 7;
    /**
     * <code>CERR_MOB_NOT_EXITS = 8;</code>
     */
    public static final int CERR_MOB_NOT_EXITS_VALUE = 8;
    /**
     * <code>CERR_EMAIL_NOT_EXITS = 9;</code>
     */
    public static final int CERR_EMAIL_NOT_EXITS_VALUE = 9;
    /**
     * <code>CERR_USERNAME_EXITS = 13;</code>
     */
    public static final int CERR_USERNAME_EXITS_VALUE = 13;
    /**
     * <code>CERR_USERNAME_NOT_EXITS = 14;</code>
     */
    public static final int CERR_USERNAME_NOT_EXITS_VALUE = 14;
    /**
     * <code>CERR_NEXT_VER = 31;</code>
     */
    public static final int CERR_NEXT_VER_VALUE = 31;
    /**
     * <code>CERR_VCODE_ERR = 32;</code>
     */
    public static final int CERR_VCODE_ERR_VALUE = 32;
    /**
     * <code>CERR_VCODE_EXPIRE = 33;</code>
     */
    public static final int CERR_VCODE_EXPIRE_VALUE = 33;
    /**
     * <code>CERR_SMSCODE_WRONG = 51;</code>
     */
    public static final int CERR_SMSCODE_WRONG_VALUE = 51;
    /**
     * <code>CERR_SMSCODE_EXPIRE = 52;</code>
     */
    public static final int CERR_SMSCODE_EXPIRE_VALUE = 52;
    /**
     * <code>CERR_SMSCODE_VER_LIMIT = 53;</code>
     */
    public static final int CERR_SMSCODE_VER_LIMIT_VALUE = 53;
    /**
     * <code>CERR_EMAILCODE_WRONG = 54;</code>
     */
    public static final int CERR_EMAILCODE_WRONG_VALUE = 54;
    /**
     * <code>CERR_EMAILCODE_EXPIRE = 55;</code>
     */
    public static final int CERR_EMAILCODE_EXPIRE_VALUE = 55;
    /**
     * <code>CERR_EMAILCODE_VER_LIMIT = 56;</code>
     */
    public static final int CERR_EMAILCODE_VER_LIMIT_VALUE = 56;
    /**
     * <pre>
     * 注册相关
     * </pre>
     *
     * <code>CERR_MIBAO_MOBILE_LIMIT = 61;</code>
     */
    public static final int CERR_MIBAO_MOBILE_LIMIT_VALUE = 61;
    /**
     * <code>CERR_MOBILE_CONFLICT = 62;</code>
     */
    public static final int CERR_MOBILE_CONFLICT_VALUE = 62;
    /**
     * <pre>
     * 黑名单禁止地区
     * </pre>
     *
     * <code>CERR_REFUSED_AREA = 90;</code>
     */
    public static final int CERR_REFUSED_AREA_VALUE = 90;
    /**
     * <pre>
     * 异步检测命中黑白名单
     * </pre>
     *
     * <code>CERR_REJECT = 91;</code>
     */
    public static final int CERR_REJECT_VALUE = 91;
    /**
     * <pre>
     * 激活异步
     * </pre>
     *
     * <code>CERR_CLIENT_RETRY = 99;</code>
     */
    public static final int CERR_CLIENT_RETRY_VALUE = 99;
    /**
     * <code>CERR_SYS_BUSY = 100;</code>
     */
    public static final int CERR_SYS_BUSY_VALUE = 100;


    /**
     * Returns the wire value, for example 62 for CERR_MOBILE_CONFLICT and 100 for CERR_SYS_BUSY.
     */
    public final int getNumber() {
        return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ClientRegisterErr valueOf(final int value) {
        // Alias kept for callers of the older name. It behaves exactly like forNumber, including
        // returning null.
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ClientRegisterErr forNumber(final int value) {
        // The numbering has gaps: 10 to 12, 15 to 30, 34 to 50, 57 to 60, 63 to 89 and 92 to 98
        // have no constant. So forNumber(31) gives CERR_NEXT_VER, but forNumber(10) gives null.
        switch (value) {
            case 0:
                return CSUCCESS;
            case 1:
                return CERR_PARAM;
            case 2:
                return CERR_SYS;
            case 3:
                return CERR_MOB_EXITS;
            case 4:
                return CERR_NO_USER;
            case 5:
                return CERR_EMAIL_EXITS;
            case 6:
                return CERR_BUSY_LIMIT;
            case 7:
                return CERR_OTP_VER;
            case 8:
                return CERR_MOB_NOT_EXITS;
            case 9:
                return CERR_EMAIL_NOT_EXITS;
            case 13:
                return CERR_USERNAME_EXITS;
            case 14:
                return CERR_USERNAME_NOT_EXITS;
            case 31:
                return CERR_NEXT_VER;
            case 32:
                return CERR_VCODE_ERR;
            case 33:
                return CERR_VCODE_EXPIRE;
            case 51:
                return CERR_SMSCODE_WRONG;
            case 52:
                return CERR_SMSCODE_EXPIRE;
            case 53:
                return CERR_SMSCODE_VER_LIMIT;
            case 54:
                return CERR_EMAILCODE_WRONG;
            case 55:
                return CERR_EMAILCODE_EXPIRE;
            case 56:
                return CERR_EMAILCODE_VER_LIMIT;
            case 61:
                return CERR_MIBAO_MOBILE_LIMIT;
            case 62:
                return CERR_MOBILE_CONFLICT;
            case 90:
                return CERR_REFUSED_AREA;
            case 91:
                return CERR_REJECT;
            case 99:
                return CERR_CLIENT_RETRY;
            case 100:
                return CERR_SYS_BUSY;
            default:
                // Gaps, negatives (including -1) and anything above 100 give null, not
                // UNRECOGNIZED, so every caller must null-check before using the result.
                return null;
        }
    }

    /**
     * Each constant's number is fixed here. Keep it equal to its _VALUE constant and to its case
     * in forNumber.
     */
    ClientRegisterErr(final int aValue) {
        this.value = aValue;
    }

    private final int value;

}
