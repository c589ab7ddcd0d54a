/*
 * Holds the optional rationale and the granted and denied callbacks shared by the request types.
 * The setters return the same instance so calls can be chained, and subclasses read the callbacks
 * through the getters when their start flow ends.
 */
package tv.athena.util.permissions.request

import android.content.Context
import tv.athena.util.permissions.helper.Action
import tv.athena.util.permissions.helper.IRationale

abstract class BasePermissionRequest<T : Any> : IPermissionRequest<T> {
    private var rationale: IRationale<T>? = null
    private var grantedAction: Action<T>? = null
    private var deniedAction: Action<T>? = null

    /**
     * Fallback rationale that shows nothing and goes straight to the executor's request.
     */
    class DefaultRationale<T : Any> : IRationale<T> {
        override fun showRationale(context: Context, data: T, executor: IRequestExecutor) {
            executor.execute()
        }
    }

    fun getGrantedAction(): Action<T>? {
        return grantedAction
    }

    fun getDeniedAction(): Action<T>? {
        return deniedAction
    }

    fun getRationale(): IRationale<T>? {
        return rationale
    }

    fun getRationaleOrDefault(): IRationale<T> {
        // The default is created lazily and stored, so later getRationale calls return that same
        // instance.
        return getRationale() ?: DefaultRationale<T>().also { rationale = it }
    }


    override fun onDenied(denied: Action<T>): IPermissionRequest<T> {
        deniedAction = denied
        return this
    }

    override fun onGranted(granted: Action<T>): IPermissionRequest<T> {
        grantedAction = granted
        return this
    }

    override fun rationale(rationale: IRationale<T>): IPermissionRequest<T> {
        this.rationale = rationale
        return this
    }

}
