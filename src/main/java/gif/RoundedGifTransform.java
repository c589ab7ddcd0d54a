/*
 * Draws each GIF frame into the drawable's bounds, either stretched directly or, when cornerRadius
 * is nonzero, through a cached BitmapShader clipped to a rounded rectangle. onBoundsChange records
 * the new bounds and drops the shader, so the next onDraw rebuilds it for the new size.
 */
package gif;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import pl.droidsonroids.gif.transforms.Transform;

public class RoundedGifTransform implements Transform {
    private final RectF bounds = new RectF();
    private Shader shader;
    private float cornerRadius;

    @Override
    public void onBoundsChange(Rect bounds) {
        this.bounds.set(bounds);
        shader = null; //drawable bounds changed, shader needs to be recreated
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, Bitmap gifFrame) {
        if (cornerRadius == 0) {
            canvas.drawBitmap(gifFrame, null, bounds, paint);
        } else {
            if (shader == null) {
                shader = new BitmapShader(gifFrame, Shader.TileMode.CLAMP, 
                    Shader.TileMode.CLAMP);
                // The matrix moves the frame to the bounds' corner and scales it to fill them. For
                // example, a 100x50 frame in 200x100 bounds at (10,20) is translated by (10,20)
                // and scaled by 2 on both axes.
                Matrix matrix = new Matrix();
                matrix.setTranslate(bounds.left, bounds.top);
                matrix.preScale(bounds.width() / gifFrame.getWidth(), 
                        bounds.height() / gifFrame.getHeight());
                shader.setLocalMatrix(matrix);
            }

            paint.setShader(shader);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    }

}
