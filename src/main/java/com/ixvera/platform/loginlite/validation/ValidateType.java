package com.ixvera.platform.loginlite.validation;

/**
 * Keys for type-specific validators; each constant carries a string name that getType returns.
 */
public enum ValidateType {
    // 1100	手机号码必须为数字
    // 1101	手机号码必须为00开头
    // 1102	手机号码必须带上有效的国家码
    PHONENUMBER("phoneNumber");

    private String type;

    private ValidateType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
