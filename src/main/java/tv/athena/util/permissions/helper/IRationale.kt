package tv.athena.util.permissions.helper

import android.content.Context
import tv.athena.util.permissions.request.IRequestExecutor

/**
 * Explains why the permissions are needed, then goes on with executor.execute() or stops with
 * executor.cancel().
 */
interface IRationale<T> {
    fun showRationale(context: Context, data: T, executor: IRequestExecutor)
}
