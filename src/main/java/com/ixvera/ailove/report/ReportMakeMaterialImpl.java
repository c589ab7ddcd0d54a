/*
 * Registers a service implementing IReportMakeMaterial that forwards each make-material report
 * string, unchanged, to LogMakeMaterialProto.sendLogMakeMaterial for sending.
 */
package com.ixvera.ailove.report;

import androidx.annotation.Keep;

import com.vi.baseapi.report.IReportMakeMaterial;
import com.ixvera.ailove.proto.LogMakeMaterialProto;

import tv.athena.annotation.ServiceRegister;

@Keep
@ServiceRegister(serviceInterface = IReportMakeMaterial.class)
public class ReportMakeMaterialImpl implements IReportMakeMaterial{

    @Override
    public void reportMakeMaterial(String data) {
        LogMakeMaterialProto.sendLogMakeMaterial(data);
    }
}
