package com.ixvera.platform.loginlite.proto;

/**
 * Business type codes. The wire number from getNumber, not the ordinal, is what must be sent and
 * compared.
 */
public enum BusiType {
    /**
     * <code>CBUSITYPE_NOUSE = 0;</code>
     */
    CBUSITYPE_NOUSE(0),
    /**
     * <code>CBUSITYPE_LOGIN = 1;</code>
     */
    CBUSITYPE_LOGIN(1),
    /**
     * <code>CBUSITYPE_REGISTER = 2;</code>
     */
    CBUSITYPE_REGISTER(2),
    /**
     * <code>CBUSITYPE_MODIFY_PWD = 3;</code>
     */
    CBUSITYPE_MODIFY_PWD(3),
    /**
     * <code>CBUSITYPE_FIND_PWD = 4;</code>
     */
    CBUSITYPE_FIND_PWD(4),
    /**
     * <pre>
     * 绑定手机
     * </pre>
     *
     * <code>CBUSITYPE_BIND_MOB = 5;</code>
     */
    CBUSITYPE_BIND_MOB(5),
    /**
     * <pre>
     * 修改绑定的手机
     * </pre>
     *
     * <code>CBUSITYPE_MODIFY_MOB = 6;</code>
     */
    CBUSITYPE_MODIFY_MOB(6),
    /**
     * <code>CBUSITYPE_BIND_EMAIL = 7;</code>
     */
    CBUSITYPE_BIND_EMAIL(7),
    /**
     * <code>CBUSITYPE_MODIFY_EMAIL = 8;</code>
     */
    CBUSITYPE_MODIFY_EMAIL(8),
    /**
     * forNumber never returns UNRECOGNIZED, and getNumber on it gives -1.
     */
    UNRECOGNIZED(-1);

    /**
     * <code>CBUSITYPE_NOUSE = 0;</code>
     */
    public static final int CBUSITYPE_NOUSE_VALUE = 0;
    /**
     * <code>CBUSITYPE_LOGIN = 1;</code>
     */
    public static final int CBUSITYPE_LOGIN_VALUE = 1;
    /**
     * <code>CBUSITYPE_REGISTER = 2;</code>
     */
    public static final int CBUSITYPE_REGISTER_VALUE = 2;
    /**
     * <code>CBUSITYPE_MODIFY_PWD = 3;</code>
     */
    public static final int CBUSITYPE_MODIFY_PWD_VALUE = 3;
    /**
     * <code>CBUSITYPE_FIND_PWD = 4;</code>
     */
    public static final int CBUSITYPE_FIND_PWD_VALUE = 4;
    /**
     * <pre>
     * 绑定手机
     * </pre>
     *
     * <code>CBUSITYPE_BIND_MOB = 5;</code>
     */
    public static final int CBUSITYPE_BIND_MOB_VALUE = 5;
    /**
     * <pre>
     * 修改绑定的手机
     * </pre>
     *
     * <code>CBUSITYPE_MODIFY_MOB = 6;</code>
     */
    public static final int CBUSITYPE_MODIFY_MOB_VALUE = 6;
    /**
     * <code>CBUSITYPE_BIND_EMAIL = 7;</code>
     */
    public static final int CBUSITYPE_BIND_EMAIL_VALUE = 7;
    /**
     * <code>CBUSITYPE_MODIFY_EMAIL = 8;</code>
     */
    public static final int CBUSITYPE_MODIFY_EMAIL_VALUE = 8;


    /**
     * Returns the wire value, for example 5 for CBUSITYPE_BIND_MOB.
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
    public static BusiType valueOf(final int value) {
        // Alias kept for callers of the older name. It behaves exactly like forNumber, including
        // returning null.
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static BusiType forNumber(final int value) {
        // A new constant needs an entry, a matching _VALUE constant and a case here, all with the
        // same number. Otherwise its number decodes to null.
        switch (value) {
            case 0:
                return CBUSITYPE_NOUSE;
            case 1:
                return CBUSITYPE_LOGIN;
            case 2:
                return CBUSITYPE_REGISTER;
            case 3:
                return CBUSITYPE_MODIFY_PWD;
            case 4:
                return CBUSITYPE_FIND_PWD;
            case 5:
                return CBUSITYPE_BIND_MOB;
            case 6:
                return CBUSITYPE_MODIFY_MOB;
            case 7:
                return CBUSITYPE_BIND_EMAIL;
            case 8:
                return CBUSITYPE_MODIFY_EMAIL;
            default:
                // Anything outside 0 to 8, including -1, gives null rather than UNRECOGNIZED, so
                // callers must null-check.
                return null;
        }
    }

    BusiType(final int aValue) {
        this.value = aValue;
    }

    private final int value;

}
