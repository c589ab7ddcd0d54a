package org.tritonus.share.sampled.mixer;

import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

import org.tritonus.share.TDebug;

/**
 * The superclass of the mixer providers supplied with the Tritonus sound
 * engine.
 */
public abstract class TMixerProvider
extends MixerProvider
{
  /**
   * TYPE declaration representing no mixer info.
   */
  private static final Mixer.Info[] EMPTY_MIXER_INFOS = {};

  /**
   * Static, so one map is shared by every provider subclass. The initialized flag is kept per
   * provider object.
   */
  private static Map instances = new HashMap();

  /**
   * Indicator showing if initialization has been done.
   */
  private boolean initialized = false;

  /**
   * Only writes trace output; initialized stays false.
   */
  public TMixerProvider()
  {
    if (TDebug.TraceMixerProvider) {
      TDebug.out("TMixerProvider.<init>(): begin");
    }
    if (TDebug.TraceMixerProvider) {
      TDebug.out("TMixerProvider.<init>(): end");
    }
  }

  private class MixerInstanceHolder {
  }


}

/*** TMixerProvider.java ***/
