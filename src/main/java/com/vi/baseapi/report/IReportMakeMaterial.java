/*
 * Single-method contract for reporting a make-material event with one string value.
 */
package com.vi.baseapi.report;

import androidx.annotation.Keep;

@Keep
public interface IReportMakeMaterial {
    void reportMakeMaterial(String value);
}
