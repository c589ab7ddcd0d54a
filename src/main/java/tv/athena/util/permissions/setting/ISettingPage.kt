package tv.athena.util.permissions.setting

/**
 * A settings screen opened for a result; false when it could not be opened.
 */
interface ISettingPage {
    fun start(requestCode: Int): Boolean
}
