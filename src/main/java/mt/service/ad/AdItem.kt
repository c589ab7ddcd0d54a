/*
 * Contract for one ad unit: validation, loading, showing once loaded, attaching a listener, and
 * destruction.
 */
package mt.service.ad

interface AdItem {
    fun isValidated():Boolean
    fun loadAd()
    fun showOnLoaded()
    fun setAdListener(listener: AdListener?)
    fun isLoaded():Boolean
    fun destroy()
}
