// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis): common fields added to every report.
package com.belvoza.hiidostatis.defs.listener;

import com.belvoza.hiidostatis.defs.obj.Act;

import java.util.Map;

public interface HiidoSdkAdditionDelegate {

    Map<String, String> getAdditionParams(Act act);
}
