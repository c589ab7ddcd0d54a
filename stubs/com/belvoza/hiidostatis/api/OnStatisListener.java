// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis): tells the SDK the current user.
package com.belvoza.hiidostatis.api;

public interface OnStatisListener {

    long getCurrentUid();
}
