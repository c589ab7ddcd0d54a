package tv.athena.util.permissions.setting

import tv.athena.util.permissions.helper.Action

/**
 * Opens the app's settings; the return action runs when the user comes back.
 */
interface ISettingRequest {
    fun onReturn(returnAction: Action<Unit>): ISettingRequest

    fun start()
}
