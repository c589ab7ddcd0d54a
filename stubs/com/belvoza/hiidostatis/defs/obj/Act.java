// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis): the kinds of report the SDK sends.
package com.belvoza.hiidostatis.defs.obj;

public enum Act {
    MBSDK_DO
}
