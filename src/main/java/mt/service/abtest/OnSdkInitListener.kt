/*
 * Callback for an SDK init result: both methods get a Long id, and failure also gets a nullable
 * error string.
 */
package mt.service.abtest

interface OnSdkInitListener {
    fun initSuccess(id:Long)
    fun initFailure(id:Long, error:String?)
}
