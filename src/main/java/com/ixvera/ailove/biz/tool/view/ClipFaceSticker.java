/*
 * Models a rectangular sticker that can be moved, scaled and rotated on a canvas, and drawn with
 * handles for delete, confirm and rotate/zoom. The sticker keeps an unscaled bounds rectangle
 * centred on centerX/centerY, plus a scale and a rotation. matrix holds the inverse of that
 * transform, so touch points can be mapped back into the bounds frame. A caller runs hitTest on
 * touch-down, which records hitMode, then transform on each move, which either translates the
 * sticker or sets scale and rotation from the touch position. draw and drawEditing rebuild the
 * transform on the canvas and call drawContent, which subclasses override to paint their content.
 */
package com.ixvera.ailove.biz.tool.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ixvera.ailove.R;

public class ClipFaceSticker {

    public static final int HIT_BODY = 1;

    public static final int HIT_TOP_LEFT_HANDLE = 2;

    public static final int HIT_TOP_RIGHT_HANDLE = 3;

    public static final int HIT_BOTTOM_RIGHT_HANDLE = 4;

    public static final int HIT_OUTSIDE = 13;

    public static final int HIT_NULL = 0;

    public float getRotation() {
        return rotation;
    }

    public int getWidth() {
        return (int) bounds.width();
    }

    public int getHeight() {
        return (int) bounds.height();
    }

    /**
     * User scale factor, set by the bottom-right handle and clamped to at least 0.3 there. bounds
     * stays unscaled; the scale is applied only when drawing and through matrix.
     */
    protected float scale;

    /**
     * Divides the draw scale, and in this class's draw also the centre position.
     */
    protected float zoom;

    protected boolean dirty;

    protected boolean active;


    protected boolean controlsVisible;


    protected float centerX, centerY;


    protected float rotation;


    /**
     * Maps screen points into the unrotated, unscaled frame of bounds. updateMatrix rebuilds it
     * after changes of centre, scale, rotation or zoom.
     */
    protected Matrix matrix;


    /**
     * Unscaled sticker rectangle in screen coordinates, centred on centerX/centerY. getWidth and
     * getHeight truncate its size to int.
     */
    protected RectF bounds;


    /**
     * Result of the last hitTest or containsPoint, read by transform.
     */
    protected int hitMode;


    private Context context;


    protected Resources resources;

    protected Drawable rotateHandle, confirmHandle, deleteHandle;


    protected int color;

    protected Paint paint;

    protected Path path;

    /**
     * strokeWidth is 1dp and handleRadius is 11dp, both in pixels; at density 3 they are 3 and 33.
     */
    protected final float strokeWidth;

    protected final float handleRadius;

    /**
     * Dash lengths in whole pixels, 4dp on and 2dp off, used by dashEffect for the editing border.
     */
    protected final int dashOn, dashOff;

    protected DashPathEffect dashEffect;


    private boolean confirmVisible = true;

    private boolean deleteVisible = true;

    public ClipFaceSticker(final Context context, final Resources resources,
                           int centerX, int centerY,
                           int width, int height,
                           int color) {

        this.scale = 1F;
        this.zoom = 1F;

        this.dirty = true;
        this.active = false;

        this.controlsVisible = true;

        this.centerX = 0F;
        this.centerY = 0F;

        this.rotation = 0F;

        this.matrix = new Matrix();
        this.bounds = new RectF();
        this.hitMode = HIT_NULL;
        this.color = 0;


        this.context = context;
        this.resources = resources;

        // resources is dereferenced here to load the handle icons, so it must be non-null.
        this.rotateHandle = resources.getDrawable(R.drawable.icon_clip_face_zoom_rotate_handle);
        this.confirmHandle = resources.getDrawable(R.drawable.icon_clip_face_confirm);
        this.deleteHandle = resources.getDrawable(R.drawable.icon_clip_face_delete);

        this.color = color;

        this.centerX = centerX;
        this.centerY = centerY;

        this.path = new Path();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.strokeWidth = 1 * resources.getDisplayMetrics().density;
        this.handleRadius = 11 * resources.getDisplayMetrics().density;
        this.dashOn = (int) (4 * resources.getDisplayMetrics().density);
        this.dashOff = (int) (2 * resources.getDisplayMetrics().density);
        this.dashEffect = new DashPathEffect(new float[]{dashOn, dashOff}, 0);


        // updateBounds runs while scale is still 1, so bounds is exactly width x height. A centre
        // of 300 with width 200 gives left 200 and right 400.
        updateBounds(width, height);

        // Called last so the hit-test matrix reflects the final centre.
        updateMatrix();
    }

    private void updateBounds(int width, int height) {
        final float wh = width / 2f;
        final float hh = height / 2f;
        bounds.left = centerX - wh * scale;
        bounds.right = centerX + wh * scale;
        bounds.top = centerY - hh * scale;
        bounds.bottom = centerY + hh * scale;
    }


    protected void updateMatrix() {
        this.matrix.reset();
        // Scaling by 1/scale and rotating by -rotation about the centre undoes the drawn
        // transform. With scale 2, a point 100px right of the centre maps to 50px right, which is
        // inside the unscaled bounds.
        this.matrix.setScale(1f / scale, 1f / scale, centerX, centerY);
        this.matrix.postRotate(-this.rotation, centerX, centerY);
    }

    public void translate(float dx, float dy) {
        // Bounds, centre and matrix move together so hit tests follow the sticker.
        this.bounds.offset(dx, dy);
        centerX += dx;
        centerY += dy;
        updateMatrix();
    }

    public void transform(float x, float y, float dx, float dy) {
        switch (this.hitMode) {
            case HIT_BODY:
                // The deltas are negated, so a positive dx moves the sticker left.
                translate(-dx, -dy);
                break;
            case HIT_BOTTOM_RIGHT_HANDLE: {
                final float halfWidth = getWidth() / 2f;
                final float halfHeight = getHeight() / 2f;

                // ratio is the touch's distance from the centre divided by the half-diagonal. For
                // a 200x100 sticker the half-diagonal is about 111.8, so a touch 223.6px from the
                // centre gives scale 2.
                float ratio = PointF.length(x - this.centerX, y - this.centerY)
                        / PointF.length(halfWidth, halfHeight);

                // Angle between the corner direction and the touch direction, with atan2 given x
                // first. For halves 100 and 50 and a touch offset of (100, 100) it is 63.43° - 45°
                // = 18.43°; a touch along the corner direction gives 0.
                double angle = Math.atan2(halfWidth, halfHeight)
                        - Math.atan2(x - this.centerX, y - this.centerY);

                this.scale = ratio;
                this.rotation = (float) Math.toDegrees(angle);
                // The clamp follows the assignment, so scale ends at 0.3 or more even for a touch
                // at the centre, where ratio is 0.
                if (this.scale < 0.3f) this.scale = 0.3f;

                // update
                updateMatrix();
            }
            break;
        }
    }

    public boolean isScalable() {
        return true;
    }

    public void draw(Canvas canvas, Matrix configMatrix) {
        canvas.save();
        // The centre is divided by zoom here, so at zoom 2 a centre of (400, 200) draws at (200,
        // 100).
        canvas.translate(centerX / zoom, centerY / zoom);
        canvas.scale(scale / zoom, scale / zoom);

        canvas.rotate(rotation);

        final int padding = (int) strokeWidth;
        final int w2 = getWidth() / 2;
        final int h2 = getHeight() / 2;

        final RectF stickerBounds;

        // 表情素材背景
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        // Drawn around the origin because the canvas sits at the sticker centre; the rectangle
        // extends one stroke width past the sticker on every side.
        stickerBounds = new RectF(-w2 - padding, -h2 - padding, w2 + padding, h2 + padding);
        canvas.drawRoundRect(stickerBounds, 0, 0, paint);

        // 贴纸内容
        drawContent(canvas, stickerBounds.left, stickerBounds.bottom);

        canvas.restore();
    }


    public void drawEditing(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(this.scale, this.scale);

        canvas.rotate(rotation);

        // Dividing by scale offsets the canvas scale for the border width. At scale 2, a 3px
        // stroke becomes (int) 1.5 = 1 unit, drawn 2px wide.
        final int padding = (int) (strokeWidth / this.scale);
        final int w2 = getWidth() / 2;
        final int h2 = getHeight() / 2;

        // Handle icons likewise keep roughly handleRadius on screen regardless of scale.
        final int handleRadius = (int) (this.handleRadius / this.scale);

        final RectF stickerBounds;

        // 选中边框
        this.paint.setColor(0xFFFF6464);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(padding);
        this.paint.setPathEffect(this.dashEffect);
        stickerBounds = new RectF(bounds.left - padding, bounds.top - padding,
                bounds.right + padding, bounds.bottom + padding);
        // bounds is in screen coordinates, so it is shifted by the centre into the canvas's
        // centred frame.
        stickerBounds.offset(-centerX, -centerY);

        if (!this.controlsVisible) {
            // With controls hidden the border is still drawn, but transparent.
            this.paint.setColor(Color.TRANSPARENT);
        }
        canvas.drawRect(stickerBounds, paint);

        // 背景
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        // The fill covers the same rectangle after the border, hiding the stroke's inner half.
        canvas.drawRect(stickerBounds, paint);

        // 旋转和缩放图标
        if (this.controlsVisible) {
            // Each handle is centred on a corner of the padded rectangle: rotate/zoom at
            // bottom-right, confirm at top-right, delete at top-left. These match the zones that
            // hitTest checks.
            Drawable drawable = this.rotateHandle;
            drawable.setBounds((int) (stickerBounds.right - handleRadius),
                    (int) (stickerBounds.bottom - handleRadius),
                    (int) (stickerBounds.right + handleRadius),
                    (int) (stickerBounds.bottom + handleRadius));
            drawable.draw(canvas);

            // 确认图标
            if (isConfirmVisible()) {
                drawable = this.confirmHandle;
                drawable.setBounds((int) (stickerBounds.right - handleRadius),
                        (int) (stickerBounds.top - handleRadius),
                        (int) (stickerBounds.right + handleRadius),
                        (int) (stickerBounds.top + handleRadius));
                drawable.draw(canvas);
            }

            if (isDeleteVisible()) {
                // 删除图标
                drawable = this.deleteHandle;
                drawable.setBounds((int) (stickerBounds.left - handleRadius),
                        (int) (stickerBounds.top - handleRadius),
                        (int) (stickerBounds.left + handleRadius),
                        (int) (stickerBounds.top + handleRadius));
                drawable.draw(canvas);
            }
        }

        // 内容
        drawContent(canvas, -w2 - padding, h2 + padding);

        canvas.restore();
    }

    // 子类在此绘制贴纸内容
    protected void drawContent(Canvas canvas, float contentAreaWidth, float contentAreaHeight) {
    }

    /**
     * Order matters: handle zones overlap the body corners, so shown handles are tested first and
     * the first match wins. A point exactly on the right or bottom edge fails both hitBody
     * (strict <) and hitOutside (strict >), so it yields HIT_NULL.
     */
    public int hitTest(float x, float y) {
        if (controlsVisible && isDeleteVisible() && hitTopLeftHandle(x, y)) {
            this.hitMode = HIT_TOP_LEFT_HANDLE;
        } else if (controlsVisible && isConfirmVisible() && hitTopRightHandle(x, y)) {
            this.hitMode = HIT_TOP_RIGHT_HANDLE;
        } else if (controlsVisible && hitBottomRightHandle(x, y)) {
            this.hitMode = HIT_BOTTOM_RIGHT_HANDLE;
        } else if (hitBody(x, y)) {
            this.hitMode = HIT_BODY;
        } else if (hitOutside(x, y)) {
            this.hitMode = HIT_OUTSIDE;
        } else {
            this.hitMode = HIT_NULL;
        }
        // The stored hitMode decides what the following transform calls do, so hitTest must run
        // before transform in each gesture.
        return this.hitMode;
    }

    public boolean hitBody(float x, float y) {
        final float[] targetpoint = new float[]{x, y};

        // Mapping through matrix lets a rotated, scaled sticker be tested against its
        // axis-aligned, unscaled bounds.
        this.matrix.mapPoints(targetpoint);

        final float dstx = targetpoint[0];
        final float dsty = targetpoint[1];

        return dstx >= bounds.left && dstx < bounds.right &&
                dsty >= bounds.top && dsty < bounds.bottom;
    }

    public boolean containsPoint(float x, float y) {
        final float[] targetpoint = new float[]{x, y};
        this.matrix.mapPoints(targetpoint);
        final float dstx = targetpoint[0];
        final float dsty = targetpoint[1];
        // Unlike hitBody, this truncates the mapped point toward zero before RectF.contains. The
        // result also overwrites hitMode with HIT_BODY or HIT_NULL.
        return (this.hitMode = bounds.contains((int) dstx, (int) dsty) ? HIT_BODY : HIT_NULL) != HIT_NULL;
    }

    public boolean hitOutside(float x, float y) {
        final float[] targetpoint = new float[]{x, y};

        this.matrix.mapPoints(targetpoint);

        final float dstx = targetpoint[0];
        final float dsty = targetpoint[1];

        return dstx < bounds.left ||
                dstx > bounds.right ||
                dsty < bounds.top ||
                dsty > bounds.bottom;
    }

    public boolean hitBottomRightHandle(float x, float y) {
        // The margin is divided by scale because the zone is tested in the unscaled frame, so it
        // stays handleRadius + 10 pixels on screen. At handleRadius 33 and scale 2 it is 21.5
        // units each way.
        final float _l = bounds.right - (handleRadius + 10f) / scale;
        final float _t = bounds.bottom - (handleRadius + 10f) / scale;
        final float _r = bounds.right + (handleRadius + 10f) / scale;
        final float _b = bounds.bottom + (handleRadius + 10f) / scale;

        final float[] targetpoint = new float[]{x, y};

        this.matrix.mapPoints(targetpoint);

        final float dstx = targetpoint[0];
        final float dsty = targetpoint[1];

        return (_l < _r && _t < _b && dstx >= _l && dstx < _r && dsty >= _t && dsty < _b);
    }

    public boolean hitTopRightHandle(float x, float y) {
        // This zone uses a fixed margin of handleRadius + 4 in the unscaled frame, not divided by
        // scale as in hitBottomRightHandle, so its on-screen size follows the scale.
        final float _l = bounds.right - handleRadius - 4;
        final float _t = bounds.top - handleRadius - 4;
        final float _r = bounds.right + handleRadius + 4;
        final float _b = bounds.top + handleRadius + 4;

        final float[] targetpoint = new float[]{x, y};

        this.matrix.mapPoints(targetpoint);

        final float dstx = targetpoint[0];
        final float dsty = targetpoint[1];

        return (_l < _r && _t < _b && dstx >= _l && dstx < _r && dsty >= _t && dsty < _b);
    }

    protected boolean hitTopLeftHandle(float x, float y) {
        final float _l = bounds.left - handleRadius - 4;
        final float _t = bounds.top - handleRadius - 4;
        final float _r = bounds.left + handleRadius + 4;
        final float _b = bounds.top + handleRadius + 4;

        final float[] targetpoint = new float[]{x, y};

        this.matrix.mapPoints(targetpoint);

        final float dstx = targetpoint[0];
        final float dsty = targetpoint[1];

        return (_l < _r && _t < _b && dstx >= _l && dstx < _r && dsty >= _t && dsty < _b);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 旋转
     */
    public void setRotation(final int rotation) {
        // The matrix is rebuilt here, so hit tests use the new rotation right away.
        this.rotation = rotation;
        updateMatrix();
    }

    public void setZoom(float zoom) {
        // Sets dirty and rebuilds the hit-test matrix; in this class the matrix uses only centre,
        // scale and rotation.
        this.zoom = zoom;
        this.dirty = true;

        updateMatrix();
    }

    protected boolean isConfirmVisible() {
        return confirmVisible;
    }

    /**
     * Hiding the confirm or delete handle also stops hitTest from reporting its corner.
     */
    protected void setConfirmVisible(boolean confirmVisible) {
        this.confirmVisible = confirmVisible;
    }

    protected boolean isDeleteVisible() {
        return deleteVisible;
    }

    protected void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
    }

}
