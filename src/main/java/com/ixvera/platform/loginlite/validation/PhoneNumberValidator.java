/*
 * Checks that a phone number is all digits and starts with 00. When a current region code is
 * known, it also checks that the number carries that code right after the 00. The first two
 * failures return at once with a message, while a region mismatch only clears valid and sets code
 * 1102.
 */
package com.ixvera.platform.loginlite.validation;

import com.ixvera.platform.loginlite.utils.CountryHelper;

class PhoneNumberValidator implements IValidator {
    private void checkRegionCode(ValidateResult result, String value) {
        String regionCode = CountryHelper.getCurrentRegionCode();
        if (regionCode == null || regionCode.length() == 0)
            return;
        int len = regionCode.length();
        // Skips the comparison when the number is too short to hold the code after the 00; e.g.,
        // code "44" with "0044": 2 > 2 is false, so substring(2, 4) gives "44".
        if (len > value.length() - 2)
            return;
        String valueRegionCode = value.substring(2, len + 2);
        if (!regionCode.equals(valueRegionCode)) {
            result.valid = false;
            result.code = 1102;
        }
    }

    @Override
    public ValidateResult validate(String value) {
        ValidateResult result = new ValidateResult();
        result.valid = true;

        // Expects a non-null value, which ValidatorRegistry.validate ensures by running the null
        // and empty check first.
        if (!value.matches("^[0-9]+$")) {
            result.valid = false;
            result.message = "phone number must be all number";
            result.code = 1100;
            return result;
        }

        if (!value.startsWith("00")) {
            result.valid = false;
            result.message = "phone number must be start with 00";
            result.code = 1101;
            return result;
        }

        checkRegionCode(result, value);
        return result;
    }

    @Override
    public ValidateType handleType() {
        return ValidateType.PHONENUMBER;
    }
}
