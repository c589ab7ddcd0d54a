/*
 * Empty marker posted on the Sly bus when the record home screen's exit animation ends.
 */
package com.vi.minivideo.main.camera.record.recordhome;

import tv.athena.core.sly.SlyMessage;

public class ShootAnimationEndMessage implements SlyMessage {
}
