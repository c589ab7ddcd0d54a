package tv.athena.util.permissions.setting

/**
 * Told when the user comes back from a settings screen.
 */
interface IRequestSettingCallback {
    fun onFromSettingReturn()
}
