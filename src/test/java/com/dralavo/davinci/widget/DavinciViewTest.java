package com.dralavo.davinci.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.dralavo.davinci.editor.layers.BaseLayer;
import com.dralavo.davinci.editor.layers.ImageLayer;
import com.dralavo.davinci.editor.layers.TextLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DavinciViewTest {

    private static ImageLayer sticker(Activity activity) {
        ImageLayer layer = new ImageLayer(activity);
        layer.setBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        return layer;
    }

    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTapSelectsTheTopLayerAndUndoRedoTakeBackTheLastAddition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DavinciView view = new DavinciView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        List<BaseLayer> selected = new ArrayList<>();
        List<BaseLayer> deleted = new ArrayList<>();
        view.setDavinciCallback(new DavinciView.DavinciCallback() {
            @Override public void onLayerSelected(BaseLayer layer, BaseLayer previousLayer) { selected.add(layer); }
            @Override public void onLayerUndoChanged(boolean canUndo) { }
            @Override public void onLayerRedoChanged(boolean canRedo) { }
            @Override public void onLayerDeleted(BaseLayer layer) { deleted.add(layer); }
            @Override public void onTextLayerEditBtnClick(TextLayer textLayer) { }
        });

        ImageLayer bottom = sticker(activity);
        ImageLayer top = sticker(activity);
        view.addLayerAt(bottom, 300, 300);
        view.addLayerAt(top, 300, 300);

        tap(view, 300, 300);
        assertSame(top, selected.get(selected.size() - 1));

        view.undo();
        assertEquals(1, deleted.size());
        assertSame(top, deleted.get(0));

        view.redo();
        tap(view, 300, 300);
        assertSame(top, selected.get(selected.size() - 1));
    }
}
