package com.ixvera.flowimage.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The mask layer of the photo editor, on a 4x4 photo: what the user paints or imports, and the
 * black and white mask it exports.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the mask is drawn as a phone draws it
public class MaskDrawOperateTest {

    private final IHost host = new IHost() {
        public Context getHostContext() { return RuntimeEnvironment.getApplication(); }
        public Matrix getCurrentMatrix() { return new Matrix(); }
        public int getOriginalWidth() { return 4; }
        public int getOriginalHeight() { return 4; }
        public void invalidate() { }
    };

    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void aSecondImportedMaskIsTheOneExported() {
        MaskDrawOperate mask = new MaskDrawOperate(host);
        mask.setSourceBitmap(filled(Color.WHITE));
        mask.setSourceBitmap(filled(Color.BLACK));

        assertEquals(Color.BLACK, mask.createMaskBitmap().getPixel(1, 1));
    }

    @Test
    public void anImportWithoutAMaskExportsAnEmptyMask() {
        MaskDrawOperate mask = new MaskDrawOperate(host);
        mask.setSourceBitmap(null);

        assertEquals(Color.BLACK, mask.createMaskBitmap().getPixel(1, 1));
    }
}
