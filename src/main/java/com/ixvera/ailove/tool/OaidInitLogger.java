/*
 * Prints the OAID or error message to standard output when OAID initialisation finishes, ignoring
 * the success flag and sub-error.
 */
package com.ixvera.ailove.tool;

import com.belvoza.hiidostatis.defs.controller.OaidController;

class OaidInitLogger implements OaidController.OaidInitListener {

    @Override
    public void initFinish(boolean success, String oaidOrErrMsg, String subErrMsg) {
        System.out.println("================oaid============="+oaidOrErrMsg);


    }
}
