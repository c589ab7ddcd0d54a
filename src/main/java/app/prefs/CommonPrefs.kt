/*
 * Lazily creates one preferences wrapper over the private "CommonPref" file, using double-checked
 * locking.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.AppContext

class CommonPrefs private constructor(preferences: SharedPreferences) : PrefsBase(preferences) {

    companion object {

        /**
         * Volatile so a thread that skips the lock still sees the published instance.
         */
        @Volatile
        private var instance: CommonPrefs? = null

        @JvmStatic
        fun getInstanceOrCreate(): CommonPrefs? {
            if (instance == null) {
                synchronized(CommonPrefs::class.java) {
                    // Checked again inside the lock so racing threads create only one.
                    if (instance == null) {
                        val prefs = AppContext.context.getSharedPreferences("CommonPref", Context.MODE_PRIVATE)
                        instance = CommonPrefs(prefs) //内部修改伴生对象的变量
                    }
                }
            }
            return instance
        }
    }

}
