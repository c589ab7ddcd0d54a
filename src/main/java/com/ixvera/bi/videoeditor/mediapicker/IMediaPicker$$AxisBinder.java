/*
 * Supplies a fresh MediaPickerImpl each time the provider is asked to build an IMediaPicker.
 */
package com.ixvera.bi.videoeditor.mediapicker;

import com.dralavo.videoeditor.MediaPickerImpl;

import tv.athena.core.axis.AxisProvider;

public final class IMediaPicker$$AxisBinder implements AxisProvider<IMediaPicker> {
  @Override
  public IMediaPicker buildAxisPoint(Class<IMediaPicker> service) {
    return new MediaPickerImpl();
  }
}
