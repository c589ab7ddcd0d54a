/*
 * Holds detached components so they can be reused instead of built again. recycle takes a
 * component off its parent view, calls its recycle and stores it. obtain removes and returns the
 * first stored component that is an instance of the requested type, or null. Each access to the
 * list locks on that list.
 */
package com.vi.minivideo.main.camera.edit.uiconfig;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.vi.minivideo.main.camera.component.DynamicBaseComponent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
class ComponentPool {

    final List<DynamicBaseComponent> components = new ArrayList<>();

    <T extends DynamicBaseComponent> T obtain(Class<T> type) {
        synchronized (components) {
            for (DynamicBaseComponent component : components) {
                if (type.isInstance(component)) {
                    // Removing inside the for-each is only safe because the method returns right
                    // after it, so the iterator is never advanced again.
                    components.remove(component);
                    return (T) component;
                }
            }
        }
        return null;
    }

    void recycle(DynamicBaseComponent component) {
        if (component != null) {
            ViewParent parent = component.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(component);
            }
            component.recycle();
        }
        synchronized (components) {
            components.add(component);
        }
    }

    void clear() {
        synchronized (components) {
            components.clear();
        }
    }
}
