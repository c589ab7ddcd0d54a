/*
 * Checks a phone number string, first with fixed shortcuts for some +86 prefixes and then with
 * libphonenumber.
 */
package com.ixvera.ailove.utils

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

object PhoneNumberValidator {
    @Throws(NumberParseException::class)
    fun isValidPhoneNumber(phoneNum: String): Boolean {
        // 固定前缀的号码直接视为有效
        if ((phoneNum.length == 14 || phoneNum.length == 15) && phoneNum.startsWith("+86111222333")) {
            return true
        } else if (phoneNum.length == 14 && phoneNum.startsWith("+86111222")) {
            return true
        } else if (phoneNum.startsWith("+86") && !phoneNum.startsWith("+861")) {
            return false
        }
        // With no default region, the number must start with a leading +, or parse throws the
        // declared NumberParseException to the caller.
        val phoneNumber = PhoneNumberUtil.getInstance().parse(phoneNum, null);
        return PhoneNumberUtil.getInstance().isValidNumber(phoneNumber);
    }
}
