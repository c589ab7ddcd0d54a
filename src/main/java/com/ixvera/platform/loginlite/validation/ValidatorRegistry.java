/*
 * Keeps one validator per ValidateType and always runs the null and empty check before any
 * type-specific one. The phone number validator is registered in the static initializer.
 */
package com.ixvera.platform.loginlite.validation;

import java.util.HashMap;
import java.util.Map;

public class ValidatorRegistry {
    private static Map<ValidateType, IValidator> validators = new HashMap<>();
    private static NullEmptyValidator defaultValidator = new NullEmptyValidator();

    static {
        register(new PhoneNumberValidator());
    }

    public static void register(IValidator validator) {
        if (validator == null)
            return;
        ValidateType t = validator.handleType();
        if (t == null)
            return;
        // The first registration wins, and later validators for the same type are ignored without
        // notice.
        if (validators.containsKey(t))
            return;
        validators.put(t, validator);
    }

    /**
     * A type-specific result replaces the base one only when the base passed and the validator
     * returns non-null; e.g., "" yields 1002 without reaching the phone check.
     */
    public static ValidateResult validate(ValidateType type, String value) {
        ValidateResult result = defaultValidator.validate(value);
        if (type == null)
            return result;

        if (result.valid) {
            IValidator v = validators.get(type);
            if (v != null) {
                ValidateResult r1 = v.validate(value);
                if (r1 != null)
                    result = r1;
            }
        }
        return result;
    }
}
