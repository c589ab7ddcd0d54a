// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis): extra fields for one kind of act.
package com.belvoza.hiidostatis.defs.listener;

import com.belvoza.hiidostatis.defs.obj.Act;

import java.util.Map;

public interface ActAdditionListener {

    Act getAct();

    Map<String, String> getAdditionMap();
}
