// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): SVGAVideoEntity, the parsed
// movie: its view box, images by key and each sprite's first frame.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVGAVideoEntity {
    /** One sprite as it stands in the first frame. */
    static final class Sprite {
        String imageKey;
        float alpha;
        final RectF layout = new RectF();
        final Matrix transform = new Matrix();
    }

    float viewBoxWidth;
    float viewBoxHeight;
    final Map<String, Bitmap> images = new HashMap<>();
    final List<Sprite> sprites = new ArrayList<>();

    /** Reads the MovieEntity protobuf message of an SVGA 2.x file (already inflated). */
    SVGAVideoEntity(byte[] movie) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(movie);
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 2: readParams(in.readBytes().newCodedInput()); break;
                case 3: readImage(in.readBytes().newCodedInput()); break;
                case 4: readSprite(in.readBytes().newCodedInput()); break;
                default: in.skipField(tag);
            }
        }
    }

    private void readParams(CodedInputStream in) throws IOException {
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: viewBoxWidth = in.readFloat(); break;
                case 2: viewBoxHeight = in.readFloat(); break;
                default: in.skipField(tag);
            }
        }
    }

    private void readImage(CodedInputStream in) throws IOException {
        String key = null;
        byte[] data = null;
        for (int tag; (tag = in.readTag()) != 0; ) {
            if (tag >>> 3 == 1) key = in.readString();
            else if (tag >>> 3 == 2) data = in.readByteArray();
            else in.skipField(tag);
        }
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (key != null && bitmap != null) {
            images.put(key, bitmap);
        }
    }

    private void readSprite(CodedInputStream in) throws IOException {
        Sprite sprite = new Sprite();
        boolean haveFrame = false;
        for (int tag; (tag = in.readTag()) != 0; ) {
            if (tag >>> 3 == 1) {
                sprite.imageKey = in.readString();
            } else if (tag >>> 3 == 2 && !haveFrame) {
                haveFrame = true;
                readFrame(in.readBytes().newCodedInput(), sprite);
            } else {
                in.skipField(tag);
            }
        }
        sprites.add(sprite);
    }

    private static void readFrame(CodedInputStream in, Sprite sprite) throws IOException {
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: sprite.alpha = in.readFloat(); break;
                case 2: {
                    float[] v = readFloats(in.readBytes().newCodedInput(), 4);
                    sprite.layout.set(v[0], v[1], v[0] + v[2], v[1] + v[3]);
                    break;
                }
                case 3: {
                    float[] t = readFloats(in.readBytes().newCodedInput(), 6);
                    sprite.transform.setValues(new float[]{t[0], t[2], t[4], t[1], t[3], t[5], 0, 0, 1});
                    break;
                }
                default: in.skipField(tag);
            }
        }
    }

    private static float[] readFloats(CodedInputStream in, int count) throws IOException {
        float[] values = new float[count];
        if (count == 6) {
            values[0] = 1;
            values[3] = 1;
        }
        for (int tag; (tag = in.readTag()) != 0; ) {
            int field = tag >>> 3;
            if (field >= 1 && field <= count) values[field - 1] = in.readFloat();
            else in.skipField(tag);
        }
        return values;
    }
}
