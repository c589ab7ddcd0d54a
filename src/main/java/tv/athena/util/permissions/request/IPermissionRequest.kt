package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.Action
import tv.athena.util.permissions.helper.IRationale

/**
 * A permission request: set its actions and rationale, then start it.
 */
interface IPermissionRequest<T> {
    fun onGranted(granted: Action<T>): IPermissionRequest<T>

    fun onDenied(denied: Action<T>): IPermissionRequest<T>

    fun rationale(rationale: IRationale<T>): IPermissionRequest<T>

    fun start()
}
