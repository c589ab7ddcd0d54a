/*
 * Keeps two static, process-wide registries of RecordComponent subclasses, filled by static
 * initializers the first time the class is loaded. The primary list holds only
 * RecordProcessComponent, and the main list holds twelve other components. A package-private
 * callback interface lets code that creates these classes hand each new component to a listener.
 */
package com.vi.minivideo.main.camera.record.component;

import com.vi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.vi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.vi.minivideo.main.camera.record.component.focus.FocusComponent;
import com.vi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.vi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.vi.minivideo.main.camera.record.component.progressbar.RecordProgressBar;
import com.vi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.vi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.vi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.vi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;

import java.util.ArrayList;
import java.util.List;

import preview.RecordPreviewComponent;
import app.shadow.ShadowComponent;
import tip.RecordTipComponent;

public class ComponentCreator {

    /**
     * Receives a constructed component instance rather than its class.
     */
    interface OnInstanceCreatedListener {

        void onInstanceCreated(RecordComponent component);
    }

    /**
     * Kept apart from componentClasses and holds only the record process component, which other
     * components look up by name.
     */
    static List<Class<? extends RecordComponent>> primaryComponentClasses = new ArrayList<>();

    static {
        primaryComponentClasses.add(RecordProcessComponent.class);
    }

    /**
     * ArrayList keeps insertion order, so iteration follows the order of the add calls below; both
     * lists are mutable static fields shared by all users.
     */
    static List<Class<? extends RecordComponent>> componentClasses = new ArrayList<>();

    static {

        componentClasses.add(MusicEntryComponent.class);
        componentClasses.add(RecordGameComponent.class);
        componentClasses.add(SpeedBarComponent.class);
        componentClasses.add(RecordProgressBar.class);
        componentClasses.add(TopBarComponent.class);
        componentClasses.add(RecordFilterComponent.class);
        componentClasses.add(RecordPreviewComponent.class);
        componentClasses.add(FocusComponent.class);
        componentClasses.add(RecordTipComponent.class);
        componentClasses.add(CaptureBtnComponent.class);
        componentClasses.add(ShadowComponent.class);
        componentClasses.add(LocalVideoComponent.class);
    }
}
