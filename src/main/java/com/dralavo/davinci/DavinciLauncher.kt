/*
 * Opens the editor. Each start method checks the option, passes it to ServiceLocator and then
 * launches DavinciEditorActivity, so the option is stored before the activity starts. getResult
 * reads the editor's output back from the result intent.
 */
package com.dralavo.davinci

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dralavo.davinci.editor.ServiceLocator
import java.util.Objects
import kotlin.jvm.JvmStatic

/**
 * 发起入口
 *
 */
class DavinciLauncher {

    companion object DavinciLauncherCompanion {

        /**
         * Throws NullPointerException with the given message if the segment class or image picker
         * is unset.
         */
        private fun validateOption(option: DavinciOption) {
            Objects.requireNonNull(option.segmentClass, "DavinciOption.segmentClass can not be null!")
            Objects.requireNonNull(option.imagePicker, "DavinciOption.imagePicker can not be null!")
        }

        @JvmStatic
        fun startEditorForResult(
            activity: Activity,
            inputImage: String,
            option: DavinciOption
        ) {
            validateOption(option)

            ServiceLocator.init(option)
            DavinciEditorActivity.startForResult(
                activity,
                inputImage,
                true,
                8375
            )
        }

        @JvmStatic
        fun start(
            context: Context,
            option: DavinciOption
        ) {
            validateOption(option)

            ServiceLocator.init(option)
            DavinciEditorActivity.start(context)
        }

        fun getResult(data: Intent?): DavinciResult? {
            // Returns null for a null intent, a missing extra, or an extra that is not a
            // DavinciResult.
            return data?.getSerializableExtra("extra_output_result") as? DavinciResult
        }
    }
}
