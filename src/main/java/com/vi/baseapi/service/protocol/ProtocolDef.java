/*
 * String constants for protocol service and function names, each set paired with a source-retained
 * @StringDef annotation. Each annotation allows only its one test value.
 */
package com.vi.baseapi.service.protocol;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ProtocolDef {


    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {SERVICE_TEST})
    @interface Service {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {FUNCTION_TEST})
    @interface Function {
    }

    String SERVICE_TEST = "service_test";
    String FUNCTION_TEST = "function_test";

}
