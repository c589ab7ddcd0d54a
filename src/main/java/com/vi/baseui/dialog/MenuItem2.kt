/*
 * Menu entry with text and id. Two items are equal only when both match, and hashCode mixes the
 * same two fields so equal items hash alike.
 */
package com.vi.baseui.dialog

class MenuItem2 (val text: CharSequence, val id : Long){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MenuItem2) return false

        if (text != other.text) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "MenuItem(text=$text, id=$id)"
    }
}
