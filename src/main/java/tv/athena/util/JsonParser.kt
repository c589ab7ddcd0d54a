package tv.athena.util

import com.google.gson.Gson

/**
 * Gson conversion of JSON text.
 */
object JsonParser {
    private val gson = Gson()

    @JvmStatic
    fun <T> parseJson(json: String, clazz: Class<T>): T? = gson.fromJson(json, clazz)
}
