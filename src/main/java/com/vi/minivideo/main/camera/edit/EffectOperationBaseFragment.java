/*
 * Extends EditFragment with an empty applyOperationData hook for subclasses to override.
 */
package com.vi.minivideo.main.camera.edit;

import com.vi.minivideo.main.camera.edit.effect.EditFragment;

public class EffectOperationBaseFragment extends EditFragment {

    public void applyOperationData(Object object) {

    }

}
