/*
 * Response type for account deletion with no payload, indicated by the Void type argument.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

public final class DeleteAccountRsp extends ProtocolRsp<Void> {

}
