/*
 * Contract for a value check tied to one ValidateType, which ValidatorRegistry uses as its
 * registration key.
 */
package com.ixvera.platform.loginlite.validation;

interface IValidator {
    public ValidateResult validate(String value);
    public ValidateType handleType();
}
