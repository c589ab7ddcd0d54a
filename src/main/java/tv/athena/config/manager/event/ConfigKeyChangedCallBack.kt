package tv.athena.config.manager.event

/**
 * Told the new value when the config key it was added for changes.
 */
abstract class ConfigKeyChangedCallBack {
    abstract fun keyChanged(valuse: String)
}
