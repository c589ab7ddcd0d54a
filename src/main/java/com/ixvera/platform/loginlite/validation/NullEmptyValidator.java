/*
 * Rejects null with code 1001 and the empty string with 1002; any other string is valid, with code
 * 0 and no message.
 */
package com.ixvera.platform.loginlite.validation;

class NullEmptyValidator implements IValidator {
    @Override
    public ValidateResult validate(String value) {
        ValidateResult result = new ValidateResult();
        if (value == null) {
            result.valid = false;
            result.message =  "null";
            result.code =  1001;
        }
        else if (value.length() == 0) {
            result.valid = false;
            result.message = "empty";
            result.code = 1002;
        }
        else {
            result.valid = true;
        }
        return result;
    }

    /**
     * Returning null makes ValidatorRegistry.register skip this class, and the registry calls it
     * directly as its default check.
     */
    @Override
    public ValidateType handleType() {
        return null;
    }
}
