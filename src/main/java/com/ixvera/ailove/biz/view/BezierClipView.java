/*
 * Lets the user shape a closed clipping outline on a sticker from three on-curve points and four
 * control points, each stored relative to the sticker centre. hitTest works out which point a
 * touch grabbed (hitMode 5 to 11) and stores the touch position. transform then passes each drag
 * delta to the matching move method, which maps the running touch position through matrix and
 * stores the result, after recomputing bounds from all seven points. drawContent paints the
 * outline, a translucent fill and the handles in centre-relative coordinates, while draw and
 * getBoundaryPoints rebuild the same path in outlineMatrix space and paint it with an XOR transfer
 * mode.
 */
package com.ixvera.ailove.biz.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.tool.view.ClipFaceSticker;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.EventReporter;

import java.util.ArrayList;

public class BezierClipView extends ClipFaceSticker {
    /**
     * Layout distances for the starting shape: the outline is offsetX1 + offsetX2 = 120dp wide and
     * offsetY1 + offsetY2 = 180dp tall, measured from the first control point at its top-left.
     */
    private static final float offsetX1 = DensityUtil3.dpToPx(60.0F);
    private static final float offsetX2 = DensityUtil3.dpToPx(60.0F);
    private static final float offsetY1 = DensityUtil3.dpToPx(60.0F);
    private static final float offsetY2 = DensityUtil3.dpToPx(120.0F);
    /**
     * Gap between the top-left of the sticker's bounds and the starting shape; the constructor
     * multiplies it by scale.
     */
    private static final float initialInset = DensityUtil3.dpToPx(15.0F);

    /**
     * Curve control points, relative to centerX/centerY: 1 and 2 steer the two quadratic segments,
     * and 3 and 4 steer the closing cubic segment.
     */
    protected float auxiliaryX1, auxiliaryY1;
    protected float auxiliaryX2, auxiliaryY2;
    protected float auxiliaryX3, auxiliaryY3;
    protected float auxiliaryX4, auxiliaryY4;

    /**
     * On-curve points, relative to the centre; the outline runs from point1 to point2 to point3
     * and back to point1.
     */
    protected float pointX1, pointY1;
    protected float pointX2, pointY2;
    protected float pointX3, pointY3;

    /**
     * Snapshots of the starting coordinates taken in initPoints; the move methods do not update
     * these arrays.
     */
    private float[] allPoints;
    private float[] auxiliaryPoint1Coords;

    private Drawable pointHandle1;
    private Drawable pointHandle2;
    private Drawable pointHandle3;
    private Drawable auxiliaryHandle1;
    private Drawable auxiliaryHandle2;
    private Drawable auxiliaryHandle3;
    private Drawable auxiliaryHandle4;

    private Paint outlinePaint;
    private final float strokeWidth2;

    /**
     * Running touch position in view coordinates. hitTest sets it when a point is grabbed, and
     * each move method advances it by the drag delta.
     */
    private float lastTouchX;
    private float lastTouchY;

    private ArrayList<Float> recordedXs = new ArrayList<>();
    private ArrayList<Float> recordedYs = new ArrayList<>();

    public BezierClipView(Context context, Resources res, int screenW, int screenH,
                          int bgBottom, int bgLeft, int bgRight) {
        super(context, res, screenW, screenH, bgBottom, bgLeft, bgRight);
        // Each handle gets its own drawable so that each can hold its own bounds in drawContent.
        pointHandle1 = res.getDrawable(R.drawable.bezier_path_point);
        pointHandle2 = res.getDrawable(R.drawable.bezier_path_point);
        pointHandle3 = res.getDrawable(R.drawable.bezier_path_point);
        auxiliaryHandle1 = res.getDrawable(R.drawable.bezier_path_point);
        auxiliaryHandle2 = res.getDrawable(R.drawable.bezier_path_point);
        auxiliaryHandle3 = res.getDrawable(R.drawable.bezier_path_point);
        auxiliaryHandle4 = res.getDrawable(R.drawable.bezier_path_point);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        strokeWidth2 = 2.0f * res.getDisplayMetrics().density;
        // The stroke is two density-independent pixels divided by scale and truncated; at density
        // 3 with scale 2 this is 6 / 2 = 3.
        outlinePaint.setStrokeWidth((int) (strokeWidth2 / this.scale));

        // This local name shadows the static field, so the field is read through the class name.
        // The start corner sits 15dp (scaled) inside the bounds' top-left, relative to the centre:
        // bounds.left 100, centerX 400, density 3 and scale 2 give 100 - 400 + 90 = -210.
        float initialInset = this.bounds.left - this.centerX + BezierClipView.initialInset * this.scale;
        float initialTopInset = this.bounds.top - this.centerY + BezierClipView.initialInset * this.scale;
        initPoints(initialInset, initialTopInset);
    }

    /**
     * Rebuilds bounds as the box around all seven points, grown by half a handle width on each
     * side and shifted from centre-relative to absolute coordinates. Example: points spanning x
     * -210..150 and y -300..240, a 60px handle and centre (400, 500) give left 160, top 170, right
     * 580 and bottom 770.
     */
    private void updateBounds() {
        float minX = auxiliaryX1;
        float maxX = auxiliaryX1;
        float minY = auxiliaryY1;
        float maxY = auxiliaryY1;

        if (auxiliaryX2 < minX) minX = auxiliaryX2;
        if (auxiliaryX2 > maxX) maxX = auxiliaryX2;

        if (auxiliaryX3 < minX) minX = auxiliaryX3;
        if (auxiliaryX3 > maxX) maxX = auxiliaryX3;

        if (auxiliaryX4 < minX) minX = auxiliaryX4;
        if (auxiliaryX4 > maxX) maxX = auxiliaryX4;

        if (pointX1 < minX) minX = pointX1;
        if (pointX1 > maxX) maxX = pointX1;

        if (pointX2 < minX) minX = pointX2;
        if (pointX2 > maxX) maxX = pointX2;

        if (pointX3 < minX) minX = pointX3;
        if (pointX3 > maxX) maxX = pointX3;


        // minY and maxY already hold auxiliaryY1, so the Y scan starts from the second control
        // point.
        if (auxiliaryY2 < minY) minY = auxiliaryY2;
        if (auxiliaryY2 > maxY) maxY = auxiliaryY2;

        if (auxiliaryY3 < minY) minY = auxiliaryY3;
        if (auxiliaryY3 > maxY) maxY = auxiliaryY3;

        if (auxiliaryY4 < minY) minY = auxiliaryY4;
        if (auxiliaryY4 > maxY) maxY = auxiliaryY4;

        if (pointY1 < minY) minY = pointY1;
        if (pointY1 > maxY) maxY = pointY1;

        if (pointY2 < minY) minY = pointY2;
        if (pointY2 > maxY) maxY = pointY2;

        if (pointY3 < minY) minY = pointY3;
        if (pointY3 > maxY) maxY = pointY3;

        // All handles come from the same resource, so pointHandle1's width stands for every
        // handle.
        int offset = pointHandle1.getIntrinsicWidth() / 2;
        RectF bounds = new RectF(
                minX - offset,
                minY - offset,
                maxX + offset,
                maxY + offset);
        bounds.offset(centerX, centerY);
        this.bounds = bounds;
    }

    /**
     * Lays out the starting shape with (x, y) as the first control point. Relative to it: point1
     * is at (0, 60dp), point2 at (60dp, 0), aux2 at (120dp, 0), point3 at (120dp, 60dp), aux3 at
     * (120dp, 180dp) and aux4 at (0, 180dp). The two quadratic segments round the top corners, and
     * the cubic closes the lower part.
     */
    private void initPoints(float x, float y) {
        auxiliaryX1 = x;
        auxiliaryY1 = y;

        pointX1 = x;
        pointY1 = y + offsetY1;

        pointX2 = x + offsetX1;
        pointY2 = y;

        auxiliaryX2 = x + offsetX1 + offsetX2;
        auxiliaryY2 = y;

        pointX3 = x + offsetX1 + offsetX2;
        pointY3 = y + offsetY1;


        auxiliaryX3 = x + offsetX1 + offsetX2;
        auxiliaryY3 = y + offsetY1 + offsetY2;

        auxiliaryX4 = x;
        auxiliaryY4 = y + offsetY1 + offsetY2;

        Log.d("DoutuDrawableBase", "mAuxiliaryX1 = " + auxiliaryX1 + ",mAuxiliaryY1 = " + auxiliaryY1);
        Log.d("DoutuDrawableBase", "mAuxiliaryX2 = " + auxiliaryX2 + ",mAuxiliaryY2 = " + auxiliaryY2);
        Log.d("DoutuDrawableBase", "mAuxiliaryX3 = " + auxiliaryX3 + ",mAuxiliaryY3 = " + auxiliaryY3);
        Log.d("DoutuDrawableBase", "mAuxiliaryX4 = " + auxiliaryX4 + ",mAuxiliaryY4 = " + auxiliaryY4);

        Log.d("DoutuDrawableBase", "mPointX1 = " + pointX1 + ",mPointY1 = " + pointY1);
        Log.d("DoutuDrawableBase", "mPointX2 = " + pointX2 + ",mPointY2 = " + pointY2);
        Log.d("DoutuDrawableBase", "mPointX3 = " + pointX3 + ",mPointY3 = " + pointY3);

        allPoints = new float[]{
                auxiliaryX1, auxiliaryY1,
                auxiliaryX2, auxiliaryY2,
                auxiliaryX3, auxiliaryY3,
                auxiliaryX4, auxiliaryY4,
                pointX1, pointY1,
                pointX2, pointY2,
                pointX3, pointY3
        };

        auxiliaryPoint1Coords = new float[]{auxiliaryX1, auxiliaryY1};
    }

    /**
     * Draws the current outline in red at the sticker's position under outlineMatrix. The centre
     * is mapped through outlineMatrix, and the canvas is translated there, scaled by scale / zoom
     * and rotated by rotation, so the centre-relative coordinates can be drawn directly. The
     * canvas stays transformed afterwards, and the shared paint is left in stroke style.
     */
    public void drawOutline(Canvas canvas, Matrix outlineMatrix) {
        float[] centerP = new float[2];
        centerP[0] = centerX;
        centerP[1] = centerY;
        outlineMatrix.mapPoints(centerP);
        canvas.translate(centerP[0], centerP[1]);

        // For example, scale 2 and zoom 4 draw the outline at half size.
        float borderScale = scale / zoom;
        canvas.scale(borderScale, borderScale);
        canvas.rotate(rotation);
        paint.setColor(0xFFFF6464);
        paint.setStyle(Paint.Style.STROKE);
        path.reset();
        path.moveTo(pointX1, pointY1);
        path.quadTo(auxiliaryX1, auxiliaryY1, pointX2, pointY2);
        path.quadTo(auxiliaryX2, auxiliaryY2, pointX3, pointY3);
        path.cubicTo(auxiliaryX3, auxiliaryY3, auxiliaryX4, auxiliaryY4, pointX1, pointY1);
        canvas.drawPath(path, paint);
    }

    /**
     * Returns 18 floats. Entries 0–13 are the seven points in path order (point1, aux1, point2,
     * aux2, point3, aux3, aux4), taken back through the inverse of matrix. Entries 14–17 are the
     * left, top, right and bottom of a box around the sticker, grown by scale.
     */
    public float[] getBoundaryPoints() {
        float viewLeft, viewTop, viewRight, viewBottom;
        // When rotated, a square whose side is the diagonal of the bounds is used, which covers
        // the bounds at any angle; 300 by 400 bounds give a side of 500, spanning the centre ±
        // 250.
        if (rotation != 0.0f) {
            float side = (float) Math.sqrt(Math.pow(bounds.width(), 2) + Math.pow(bounds.height(), 2));
            viewLeft = centerX - side / 2;
            viewTop = centerY - side / 2;
            viewRight = centerX + side / 2;
            viewBottom = centerY + side / 2;
        } else {
            viewLeft = bounds.left;
            viewTop = bounds.top;
            viewRight = bounds.right;
            viewBottom = bounds.bottom;
        }
        float[] boundaryPoints = new float[4];
        boundaryPoints[0] = viewLeft;
        boundaryPoints[1] = viewTop;
        boundaryPoints[2] = viewRight;
        boundaryPoints[3] = viewBottom;

        // Scale the bounds by the sticker scale around its center
        Matrix scaleInverseMatrix = new Matrix();
        // Inverting a 1/scale scale about the centre gives a scale by scale about the centre, so
        // the box grows outward; with scale 2, a left edge 100px left of the centre moves to 200px
        // left.
        scaleInverseMatrix.setScale(1.0f / scale, 1.0f / scale, centerX, centerY);
        Matrix matrixInvert = new Matrix();
        scaleInverseMatrix.invert(matrixInvert);
        matrixInvert.mapPoints(boundaryPoints);

        // The centre-relative points are made absolute first, because isOnPoint uses matrix on
        // absolute touch coordinates.
        float[] keyPoints = new float[14];
        keyPoints[0] = pointX1 + centerX;
        keyPoints[1] = pointY1 + centerY;

        keyPoints[2] = auxiliaryX1 + centerX;
        keyPoints[3] = auxiliaryY1 + centerY;

        keyPoints[4] = pointX2 + centerX;
        keyPoints[5] = pointY2 + centerY;

        keyPoints[6] = auxiliaryX2 + centerX;
        keyPoints[7] = auxiliaryY2 + centerY;

        keyPoints[8] = pointX3 + centerX;
        keyPoints[9] = pointY3 + centerY;

        keyPoints[10] = auxiliaryX3 + centerX;
        keyPoints[11] = auxiliaryY3 + centerY;

        keyPoints[12] = auxiliaryX4 + centerX;
        keyPoints[13] = auxiliaryY4 + centerY;

        Matrix finalMatrixInvert = new Matrix();
        // isOnPoint maps touches through matrix into point space, so the inverse carries the
        // points back to touch space. If matrix is singular, invert returns false and the identity
        // stays, so the points pass through unchanged.
        matrix.invert(finalMatrixInvert);
        finalMatrixInvert.mapPoints(keyPoints);

        float[] combinePoints = new float[18];
        // Copies keyPoints into entries 0–13 and the four box values into entries 14–17.
        for (int i = 0; i < combinePoints.length; ++i) {
            if (i < keyPoints.length) {
                combinePoints[i] = keyPoints[i];
            } else {
                combinePoints[i] = boundaryPoints[i - keyPoints.length];
            }
        }
        return combinePoints;
    }

    /**
     * Tests a touch against the seven points and, on a hit, records which one in hitMode as a side
     * effect. The touch is mapped through matrix and made centre-relative, then checked against a
     * box reaching 40 units to each side; the bounds are strict, so exactly 40 away misses.
     * Control points are tried before on-curve points, and the first match wins where boxes
     * overlap. For example, a local touch at (-180, -270) with aux1 at (-210, -300) is 30 away on
     * both axes and sets hitMode 5.
     */
    public boolean isOnPoint(float x, float y) {
        float pX = x;
        float pY = y;

        float[] point = new float[2];
        point[0] = pX;
        point[1] = pY;
        matrix.mapPoints(point);

        pX = point[0] - centerX;
        pY = point[1] - centerY;

        int precise = 40;

        if (auxiliaryX1 - precise < pX && pX < auxiliaryX1 + precise
                && auxiliaryY1 - precise < pY && pY < auxiliaryY1 + precise) {
            hitMode = 5;
            return true;
        } else if (auxiliaryX2 - precise < pX && pX < auxiliaryX2 + precise
                && auxiliaryY2 - precise < pY && pY < auxiliaryY2 + precise) {
            hitMode = 6;
            return true;
        } else if (auxiliaryX3 - precise < pX && pX < auxiliaryX3 + precise
                && auxiliaryY3 - precise < pY && pY < auxiliaryY3 + precise) {
            hitMode = 7;
            return true;
        } else if (auxiliaryX4 - precise < pX && pX < auxiliaryX4 + precise
                && auxiliaryY4 - precise < pY && pY < auxiliaryY4 + precise) {
            hitMode = 8;
            return true;
        } else if (pointX1 - precise < pX && pX < pointX1 + precise
                && pointY1 - precise < pY && pY < pointY1 + precise) {
            hitMode = 9;
            return true;
        } else if (pointX2 - precise < pX && pX < pointX2 + precise
                && pointY2 - precise < pY && pY < pointY2 + precise) {
            hitMode = 10;
            return true;
        } else if (pointX3 - precise < pX && pX < pointX3 + precise
                && pointY3 - precise < pY && pY < pointY3 + precise) {
            hitMode = 11;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移动控制点 1 到触碰位置
     */
    public void moveAuxiliary1(float dx, float dy) {
        // Advances the running touch position by the delta, then places the control point exactly
        // under it, mapped through matrix and made centre-relative. A point grabbed off-centre
        // inside its 40-unit box therefore jumps to the finger on the first move. This needs
        // lastTouchX/Y to have been set by hitTest.
        lastTouchX += dx;
        lastTouchY += dy;
        float[] point = new float[2];
        point[0] = lastTouchX;
        point[1] = lastTouchY;
        matrix.mapPoints(point);
        auxiliaryX1 = point[0] - centerX;
        auxiliaryY1 = point[1] - centerY;
    }

    /**
     * 移动控制点 2 到触碰位置
     */
    public void moveAuxiliary2(float dx, float dy) {
        // Same tracking as moveAuxiliary1, sharing the same running touch position.
        lastTouchX += dx;
        lastTouchY += dy;
        float[] point = new float[2];
        point[0] = lastTouchX;
        point[1] = lastTouchY;
        matrix.mapPoints(point);
        auxiliaryX2 = point[0] - centerX;
        auxiliaryY2 = point[1] - centerY;
    }

    /**
     * 移动控制点 3 到触碰位置
     */
    public void moveAuxiliary3(float dx, float dy) {
        lastTouchX += dx;
        lastTouchY += dy;
        float[] point = new float[2];
        point[0] = lastTouchX;
        point[1] = lastTouchY;
        matrix.mapPoints(point);
        auxiliaryX3 = point[0] - centerX;
        auxiliaryY3 = point[1] - centerY;
    }

    /**
     * 移动控制点 4 到触碰位置
     */
    public void moveAuxiliary4(float dx, float dy) {
        lastTouchX += dx;
        lastTouchY += dy;
        float[] point = new float[2];
        point[0] = lastTouchX;
        point[1] = lastTouchY;
        matrix.mapPoints(point);
        auxiliaryX4 = point[0] - centerX;
        auxiliaryY4 = point[1] - centerY;
    }

    /**
     * 移动点 1 到触碰位置
     */
    public void movePoint1(float dx, float dy) {
        // On-curve points follow the finger the same way as control points.
        lastTouchX += dx;
        lastTouchY += dy;
        float[] point = new float[2];
        point[0] = lastTouchX;
        point[1] = lastTouchY;
        matrix.mapPoints(point);
        pointX1 = point[0] - centerX;
        pointY1 = point[1] - centerY;
    }

    /**
     * 移动点 2 到触碰位置
     */
    public void movePoint2(float dx, float dy) {
        lastTouchX += dx;
        lastTouchY += dy;
        float[] point = new float[2];
        point[0] = lastTouchX;
        point[1] = lastTouchY;
        matrix.mapPoints(point);
        pointX2 = point[0] - centerX;
        pointY2 = point[1] - centerY;
    }


    /**
     * 移动点 3 到触碰位置
     */
    public void movePoint3(float dx, float dy) {
        lastTouchX += dx;
        lastTouchY += dy;
        float[] point = new float[2];
        point[0] = lastTouchX;
        point[1] = lastTouchY;
        matrix.mapPoints(point);
        pointX3 = point[0] - centerX;
        pointY3 = point[1] - centerY;
    }

    /**
     * Passes every gesture to the base class first. When a point is grabbed (hitMode 5 to 11), the
     * matching point is then moved by the negated sx and sy, which serve as the drag delta here.
     * bounds is recomputed before the move, so it reflects the positions left by the previous
     * call.
     */
    @Override
    public void transform(float tx, float ty, float sx, float sy) {
        super.transform(tx, ty, sx, sy);
        if (hitMode == 5) {
            updateBounds();
            moveAuxiliary1(-sx, -sy);
        } else if (hitMode == 6) {
            updateBounds();
            moveAuxiliary2(-sx, -sy);
        } else if (hitMode == 7) {
            updateBounds();
            moveAuxiliary3(-sx, -sy);
        } else if (hitMode == 8) {
            updateBounds();
            moveAuxiliary4(-sx, -sy);
        } else if (hitMode == 9) {
            updateBounds();
            movePoint1(-sx, -sy);
        } else if (hitMode == 10) {
            updateBounds();
            movePoint2(-sx, -sy);
        } else if (hitMode == 11) {
            updateBounds();
            movePoint3(-sx, -sy);
        }
    }

    /**
     * Builds the outline in outlineMatrix space from getBoundaryPoints and fills it with an XOR
     * paint. Where the shape covers opaque existing pixels, the result becomes transparent. The
     * segment order matches drawContent, so both draw the same shape.
     */
    @Override
    public void draw(Canvas canvas, Matrix outlineMatrix) {
        float[] combinePoints = getBoundaryPoints();

        Paint pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // Maps all 18 values in place; only entries 0–13 feed the path below.
        outlineMatrix.mapPoints(combinePoints);

        Path path = new Path();
        path.moveTo(combinePoints[0], combinePoints[1]);
        path.quadTo(combinePoints[2], combinePoints[3], combinePoints[4], combinePoints[5]);
        path.quadTo(combinePoints[6], combinePoints[7], combinePoints[8], combinePoints[9]);
        path.cubicTo(combinePoints[10], combinePoints[11], combinePoints[12], combinePoints[13]
                , combinePoints[0], combinePoints[1]);

        canvas.drawPath(path, pathPaint);
    }

    /**
     * Paints in centre-relative coordinates: the outline stroked in yellow, then the same path
     * filled with half-transparent black. When controlsVisible is set, it also draws a square
     * handle of side 2 × wid centred on each of the seven points.
     */
    @Override
    protected void drawContent(Canvas canvas, float alpha, float clipY) {
        // Handle half-size, divided by scale and truncated; handleRadius 30 at scale 2 gives 15.
        int wid = (int) (handleRadius / scale);


        outlinePaint.setColor(0xFFFFE62B);
        outlinePaint.setStyle(Paint.Style.STROKE);
        path.reset();
        path.moveTo(pointX1, pointY1);
        path.quadTo(auxiliaryX1, auxiliaryY1, pointX2, pointY2);
        path.quadTo(auxiliaryX2, auxiliaryY2, pointX3, pointY3);
        path.cubicTo(auxiliaryX3, auxiliaryY3, auxiliaryX4, auxiliaryY4, pointX1, pointY1);
        canvas.drawPath(path, outlinePaint);

        // Reuses the path just built, so the stroke and the fill share one shape.
        outlinePaint.setColor(0x80000000);
        outlinePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, outlinePaint);

        if (controlsVisible) {
            pointHandle1.setBounds((int) (pointX1 - wid), (int) (pointY1 - wid),
                    (int) (pointX1 + wid), (int) (pointY1 + wid));
            pointHandle1.draw(canvas);

            pointHandle2.setBounds((int) (pointX2 - wid), (int) (pointY2 - wid),
                    (int) (pointX2 + wid), (int) (pointY2 + wid));
            pointHandle2.draw(canvas);

            pointHandle3.setBounds((int) (pointX3 - wid), (int) (pointY3 - wid),
                    (int) (pointX3 + wid), (int) (pointY3 + wid));
            pointHandle3.draw(canvas);

            auxiliaryHandle1.setBounds((int) (auxiliaryX1 - wid), (int) (auxiliaryY1 - wid),
                    (int) (auxiliaryX1 + wid), (int) (auxiliaryY1 + wid));
            auxiliaryHandle1.draw(canvas);

            auxiliaryHandle2.setBounds((int) (auxiliaryX2 - wid), (int) (auxiliaryY2 - wid),
                    (int) (auxiliaryX2 + wid), (int) (auxiliaryY2 + wid));
            auxiliaryHandle2.draw(canvas);

            auxiliaryHandle3.setBounds((int) (auxiliaryX3 - wid), (int) (auxiliaryY3 - wid),
                    (int) (auxiliaryX3 + wid), (int) (auxiliaryY3 + wid));
            auxiliaryHandle3.draw(canvas);

            auxiliaryHandle4.setBounds((int) (auxiliaryX4 - wid), (int) (auxiliaryY4 - wid),
                    (int) (auxiliaryX4 + wid), (int) (auxiliaryY4 + wid));
            auxiliaryHandle4.draw(canvas);
        }

    }


    /**
     * Decides what a touch grabbed, checking in priority order: top-left handle (2, reported as
     * delete), top-right (3, confirm), bottom-right (4, scale and rotate), outside (13), one of
     * the seven points (5 to 11, set inside isOnPoint), the body (1), and otherwise 0.
     */
    @Override
    public int hitTest(float x, float y) {
        if (hitTopLeftHandle(x, y)) {
            hitMode = 2;
            EventReporter.reportEventWithContentDefault("clipFaceEditOperationBtnClick", "删除");

        } else if (hitTopRightHandle(x, y)) {
            hitMode = 3;
            EventReporter.reportEventWithContentDefault("clipFaceEditOperationBtnClick", "确认");

        } else if (hitBottomRightHandle(x, y)) {
            hitMode = 4;
            EventReporter.reportEventWithContentDefault("clipFaceEditOperationBtnClick", "缩放旋转");

        } else if (hitOutside(x, y)) {
            hitMode = 13;
        } else if (isOnPoint(x, y)) {
            // isOnPoint has already set hitMode, and hitOutside may have run it before. Only the
            // touch position needs storing here, so that later move calls start from it.
            lastTouchX = x;
            lastTouchY = y;
        } else if (hitBody(x, y)) {
            hitMode = 1;
        } else {
            hitMode = 0;
        }

        return hitMode;
    }

    /**
     * A touch on any of the seven points never counts as outside, even where the base test would
     * say so. isOnPoint runs first and may change hitMode before the base test is reached.
     */
    @Override
    public boolean hitOutside(float x, float y) {
        return !isOnPoint(x, y) && super.hitOutside(x, y);
    }
}
