/*
 * Holds the numeric result codes used across the login library, grouped by source: SDK-side auth
 * errors with a description lookup, auth server codes, registration server codes, and the
 * error-type values that tell callers which group a code belongs to. The groups are separate
 * namespaces, so one number can mean different things. For example, -10 is INVALID_PROTOCOL in
 * AuthSdkErrorCode but REG_FAIL in AuthErrorCode, so a code is read together with its type.
 */
package com.ixvera.platform.loginlite;

public class ResCodeDef {
    /**
     * The private constructor means no instance can be created outside this class.
     */
    private ResCodeDef(){

    }

    public static final class AuthSdkErrorCode {
        private AuthSdkErrorCode() {

        }

        public final static int NO_CREDIT = -11;
        public final static int INVALID_PROTOCOL = -10;
        public final static int CONNECT_ERR = -12;

        /**
         * Maps a code to its Chinese description. Codes other than the three listed keep the
         * default text: desc(5) returns the unknown-error text ending in "(5)", while desc(-12)
         * returns the network-unreachable text.
         */
        public static String desc(int code){
            String desc = "UNKNOW-未知AuthLite错误(" + code + ")";
            switch (code){
                case NO_CREDIT:
                    desc = "无登录凭证";
                    break;
                case INVALID_PROTOCOL:
                    desc = "无法解析响应包数据";
                    break;
                case CONNECT_ERR:
                    desc = "网络连接不上";
                    break;
            }
            return desc;
        }
    }

    /**
     * Server auth result codes: zero and positive values, negatives from -1 to -18, and -999 sit
     * side by side. The negatives match the ThirdLoginError codes; VERIFY_MOBILE -16 is the code
     * BindActivityLauncher checks before opening the bind-phone dialog.
     */
    public static final class AuthErrorCode {
        private AuthErrorCode() {

        }

        public final static int SUCCESS = 0;
        public final static int NEXT_VER = 1;
        public final static int PWD_ERR = 2;
        public final static int USER_NOT = 3;
        public final static int USER_LOCK = 4;
        public final static int REJECT = 5;
        public final static int BAND = 6;
        public final static int PARAM_ERR = 7;
        public final static int REGUSER_EXIST = 8;
        public final static int SMS_LIMIT = 10;
        public final static int SMSCODE_ERR = 11;
        public final static int SMSCODE_EXPIRE = 12;
        public final static int VCODE_ERR = 13;
        public final static int VCODE_EXPIRE = 14;
        public final static int SMS_RATE = 15;
        public final static int SMSCODE_VLIMIT = 16;
        /**
         * The session codes 31 to 34 are declared before the credit codes 20 to 24, so values do
         * not follow declaration order; check the whole list by value when adding a code.
         */
        public final static int SESS_EXPIRE = 31;
        public final static int SESS_DECODE = 32;
        public final static int SESS_VER_ERR = 33;
        public final static int SESS_NULL = 34;
        public final static int CREDIT_ERR = 20;
        public final static int CREDIT_EXPIRE = 21;
        public final static int DEVICE_ERR = 22;
        public final static int APPID_ERR = 23;
        public final static int GEN_CREDIT_ERR = 24;

        public final static int REJECTAR = 50;
        public final static int REJECTOFF = 51;
        public final static int THIRD_ERR = -999;
        public final static int PARAM_MISSING = -1;
        public final static int PERMISSION_DENIED = -2;
        public final static int THIRD_AUTH_FAIL = -3;
        public final static int PARAM_INVALID = -4;
        public final static int OPERATION_ILLEGAL = -5;
        public final static int AUTH_FAIL = -6;
        public final static int FREQ_LIMIT = -7;
        public final static int VERIFY_FAIL = -8;
        public final static int USER_NOT_EXIST = -9;
        public final static int REG_FAIL = -10;
        public final static int REG_WRITE_COOKIE_FAIL = -11;
        public final static int IP_LIMIT = -12;
        public final static int TIME_EXPIRE = -13;
        public final static int USER_BAN = -14;
        public final static int BIND_EXISTS = -15;
        public final static int VERIFY_MOBILE = -16;
        public final static int NOT_ALLOW_LOGIN = -17;
        public final static int VERIFY_MOBILE_MANUAL = -18;

        public final static int BIND_HAS_USER = 40;
        public final static int BIND_HAS_MOBILE = 41;
        public final static int BIND_HAS_THIRD = 42;

        public final static int SYS_BUSY = 100;
        /**
         * CLIENT_RETRY is the fallback argument BindActivityLauncher passes when parsing a
         * third-party login rescode.
         */
        public final static int CLIENT_RETRY      = 99;

    }

    /**
     * Registration server codes overlap AuthErrorCode values (31 is CERR_NEXT_VER here but
     * SESS_EXPIRE there), so a 31 must be read knowing which server sent it.
     */
    public static final class RegistrErrorCode{
        private RegistrErrorCode() {

        }

        public final static int CSUCCESS_VALUE = 0;
        public final static int CERR_NEXT_VER = 31;

        public final static int CERR_PARAM_VALUE = 1;
        public final static int CERR_SYS_VALUE = 2;

        public final static int CERR_MOB_EXITS_VALUE = 3;
        public final static int CERR_NO_USER_VALUE = 4;
        public final static int CERR_EMAIL_EXITS = 5;
        public final static int CERR_SMSCODE_WRONG_VALUE = 51;
        public final static int CERR_SMSCODE_EXPIRE_VALUE = 52;
        public final static int CERR_MOB_NOT_EXITS = 8;
        public final static int CERR_EMAIL_NOT_EXITS = 9;
        public final static int CERR_USERNAME_EXITS = 13;
        public final static int CERR_USERNAME_NOT_EXITS = 14;
        public final static int CERR_VCODE_ERR = 32;
        public final static int CERR_VCODE_EXPIRE = 33;
        public final static int CERR_EMAILCODE_WRONG = 54;
        public final static int CERR_EMAILCODE_EXPIRE = 55;
        public static final int CERR_EMAILCODE_VER_LIMIT = 56;
        public static final int CERR_MIBAO_MOBILE_LIMIT = 61;
        public static final int CERR_MOBILE_CONFLICT = 62;

        public final static int CERR_BUSY_LIMIT = 6;

        public final static int CERR_SMSCODE_VER_LIMIT = 53 ;
        public final static int CERR_REFUSED_AREA = 90;
        public final static int CERR_REJECT = 91;

        public final static int CERR_SYS_BUSY_VALUE = 100;
        public final static int CERR_CLIENT_RETRY_VALUE = 99;
    }

    /**
     * Error-type values passed to callbacks with each code. VerifySmsCodeRPC gives server failures
     * AUTH_SRV_CODE (4) and parse failures AUTH_SDK_CODE (3), and its metrics report gets the type
     * plus one, so 4 is reported as 5. The value 2 is not defined.
     */
    public static final class Type {
        private Type() {

        }

        public final static int SERVICE_SDK_CODE = 0;
        public final static int SERVICE_SRV_CODE = 1;
        public final static int AUTH_SDK_CODE = 3;
        public final static int AUTH_SRV_CODE = 4;
        public final static int AUTH_SRV_REGISTER_CODE = 5;
        public final static int HTTP_SDK_CODE = 6;
        public final static int HTTP_SRV_CODE = 7;
    }
}
