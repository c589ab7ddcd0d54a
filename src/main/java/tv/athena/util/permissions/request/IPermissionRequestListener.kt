package tv.athena.util.permissions.request

/**
 * Told the system's answer to a runtime permission request.
 */
interface IPermissionRequestListener {
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray)
}
