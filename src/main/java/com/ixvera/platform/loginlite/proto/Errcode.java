package com.ixvera.platform.loginlite.proto;

/**
 * Login result codes. They use a different numbering from ClientRegisterErr, so NEXT_VER is 1 here
 * while 31 means SESS_EXPIRE.
 */
public enum Errcode {
    /**
     * <code>SUCCESS = 0;</code>
     */
    SUCCESS(0),
    /**
     * <code>NEXT_VER = 1;</code>
     */
    NEXT_VER(1),
    /**
     * <code>PWD_ERR = 2;</code>
     */
    PWD_ERR(2),
    /**
     * <code>USER_NOT = 3;</code>
     */
    USER_NOT(3),
    /**
     * <code>USER_LOCK = 4;</code>
     */
    USER_LOCK(4),
    /**
     * <code>REJECT = 5;</code>
     */
    REJECT(5),
    /**
     * This constant has no doc comment. Its wire value is 6, and forNumber maps 6 back to it.
     */
    BAND(6),
    /**
     * <code>PARAM_ERR = 7;</code>
     */
    PARAM_ERR(7),
    /**
     * <code>REGUSER_EXIST = 8;</code>
     */
    REGUSER_EXIST(8),
    /**
     * <code>SMS_LIMIT = 10;</code>
     */
    SMS_LIMIT(10),
    /**
     * <code>SMSCODE_ERR = 11;</code>
     */
    SMSCODE_ERR(11),
    /**
     * <code>SMSCODE_EXPIRE = 12;</code>
     */
    SMSCODE_EXPIRE(12),
    /**
     * <code>VCODE_ERR = 13;</code>
     */
    VCODE_ERR(13),
    /**
     * <code>VCODE_EXPIRE = 14;</code>
     */
    VCODE_EXPIRE(14),
    /**
     * <code>SMS_RATE = 15;</code>
     */
    SMS_RATE(15),

    /**
     * <code>SMSCODE_VLIMIT = 16;</code>
     */
    SMSCODE_VLIMIT(16),

    /**
     * <code>CREDIT_ERR = 20;</code>
     */
    CREDIT_ERR(20),

    /**
     * <code>CREDIT_EXPIRE = 21;</code>
     */
    CREDIT_EXPIRE(21),
    /**
     * <code>DEVICE_ERR = 22;</code>
     */
    DEVICE_ERR(22),

    /**
     * <code>APPID_ERR = 23;</code>
     */
    APPID_ERR(23),

    /**
     * <code>GEN_CREDIT_ERR = 24;</code>
     */
    GEN_CREDIT_ERR(24),

    /**
     * <code>SESS_EXPIRE = 31;</code>
     */
    SESS_EXPIRE(31),
    /**
     * <code>SESS_DECODE = 32;</code>
     */
    SESS_DECODE(32),
    /**
     * <code>SESS_VER_ERR = 33;</code>
     */
    SESS_VER_ERR(33),
    /**
     * <code>SESS_NULL = 34;</code>
     */
    SESS_NULL(34),
    /**
     * <code>REJECTAR = 50;</code>
     */
    REJECTAR(50),
    /**
     * <code>REJECTOFF = 51;</code>
     */
    REJECTOFF(51),
    /**
     * <code>CLIENT_RETRY = 99;</code>
     */
    CLIENT_RETRY(99),
    /**
     * <pre>
     * 系统繁忙
     * </pre>
     *
     * <code>SYS_BUSY = 100;</code>
     */
    SYS_BUSY(100),
    /**
     * forNumber never returns UNRECOGNIZED, and getNumber on it gives -1. Unlike the other enums,
     * this one declares no _VALUE constants.
     */
    UNRECOGNIZED(-1);


    /**
     * Returns the wire value, for example 1 for NEXT_VER and 99 for CLIENT_RETRY.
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
    public static Errcode valueOf(final int value) {
        // Alias kept for callers of the older name. It behaves exactly like forNumber, including
        // returning null.
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Errcode forNumber(final int value) {
        // The numbering has gaps: 9, 17 to 19, 25 to 30, 35 to 49 and 52 to 98 have no constant.
        // For example, forNumber(16) gives SMSCODE_VLIMIT, but forNumber(17) gives null.
        switch (value) {
            case 0:
                return SUCCESS;
            case 1:
                return NEXT_VER;
            case 2:
                return PWD_ERR;
            case 3:
                return USER_NOT;
            case 4:
                return USER_LOCK;
            case 5:
                return REJECT;
            case 6:
                return BAND;
            case 7:
                return PARAM_ERR;
            case 8:
                return REGUSER_EXIST;
            case 10:
                return SMS_LIMIT;
            case 11:
                return SMSCODE_ERR;
            case 12:
                return SMSCODE_EXPIRE;
            case 13:
                return VCODE_ERR;
            case 14:
                return VCODE_EXPIRE;
            case 15:
                return SMS_RATE;
            case 16:
                return SMSCODE_VLIMIT;
            case 20:
                return CREDIT_ERR;
            case 21:
                return CREDIT_EXPIRE;
            case 22:
                return DEVICE_ERR;
            case 23:
                return APPID_ERR;
            case 24:
                return GEN_CREDIT_ERR;
            case 31:
                return SESS_EXPIRE;
            case 32:
                return SESS_DECODE;
            case 33:
                return SESS_VER_ERR;
            case 34:
                return SESS_NULL;
            case 50:
                return REJECTAR;
            case 51:
                return REJECTOFF;
            case 99:
                return CLIENT_RETRY;
            case 100:
                return SYS_BUSY;
            default:
                // Gaps, negatives (including -1) and anything above 100 give null, not
                // UNRECOGNIZED. Callers switching on the result must null-check first.
                return null;
        }
    }

    /**
     * Each constant's number is fixed here. Adding a constant also needs its own case in
     * forNumber.
     */
    Errcode(final int aValue) {
        this.value = aValue;
    }

    private final int value;

}
