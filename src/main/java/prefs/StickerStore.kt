/*
 * Holds sticker and current-value strings as process-wide singleton state. Setting a null current
 * value restores the default "99".
 */
package prefs

object StickerStore {
    @JvmField
    val instance = this
    private  var  stickers: String=""
    private  var  currentValue: String="99"
    private  var  defaultValue: String="99"
    fun getCurrentValue(): String {
        return currentValue
    }

    fun setStickers(value: String) {
        stickers=value
    }

    fun setCurrentValue(value: String?) {
        currentValue=value?:defaultValue
    }
}
