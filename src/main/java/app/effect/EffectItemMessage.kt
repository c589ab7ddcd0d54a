/*
 * Carries one LocalEffectItem as a SlyMessage payload named filterItem.
 */
package app.effect

import com.vi.minivideo.main.camera.edit.model.LocalEffectItem
import tv.athena.core.sly.SlyMessage

class EffectItemMessage(
        val filterItem: LocalEffectItem
) : SlyMessage
