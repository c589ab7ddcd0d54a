/*
 * Gift effect listener that declares no members of its own.
 */
package com.alrabex.adapteriath;

import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

class EmptyGiftEffectListener implements IATHPlayARGiftEffectListener {

}
