/*
 * Shows a Bitmap scaled to the view's layout height and, when enabled, draws a rounded face
 * rectangle and landmark points over it. setBitmap fixes the scale and stores the scaled bitmap.
 * setFaceRect and the float-array setFaceLandmarks then map source-image coordinates through that
 * scale, so setBitmap must run before them. Landmark points are drawn as offsets from the face
 * rectangle's top-left corner.
 */
package com.zalrafen.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class FaceView extends ImageView {

    /**
     * Ratio of layout height to source bitmap height. It stays 0 until setBitmap runs, and until
     * then array-scaled landmarks all collapse to the origin.
     */
    private float scale;
    private boolean drawFace;
    private Bitmap bitmap;
    private RectF faceRect;
    private ArrayList<PointF> landmarks = null;
    private Paint paint;

    public FaceView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        this.drawFace = false;
        this.faceRect = new RectF();
    }

    private void drawLandmarks(Canvas canvas) {

        if (this.landmarks == null) {

            return;
        }

        for (PointF center : this.landmarks) {

            // Landmarks are stored relative to the face rectangle, so its left and top are added
            // here rather than held in the points.
            float x = this.faceRect.left + center.x;
            float y = this.faceRect.top + center.y;

            canvas.drawPoint(x, y, paint);
        }
    }

    /**
     * Draws with the paint as configured: green, 4 px wide, unless configureDrawPaint changed it.
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Nothing in this class calls invalidate, so changes to drawFace or the face data appear
        // only on the view's next redraw.
        if (drawFace) {

            canvas.drawRoundRect(faceRect, 10.0f, 10.0f, paint);
            drawLandmarks(canvas);
        }
    }

    /**
     * Replaces the reference, so later calls to the three-argument overload change the caller's
     * Paint object.
     */
    public void configureDrawPaint(Paint paint) {

        this.paint = paint;
    }

    public void configureDrawPaint(int color, Paint.Style style, int strokeWidth) {

        this.paint.setColor(color);
        this.paint.setStyle(style);
        this.paint.setStrokeWidth(strokeWidth);
    }

    public void setBitmap(Bitmap bitmap) {

        // Needs an explicit pixel height in the layout params, because MATCH_PARENT and
        // WRAP_CONTENT are negative constants. Example: a height of 400 and an 800x600 source give
        // scale 0.667 and a 533x400 bitmap.
        this.scale = (float) this.getLayoutParams().height / bitmap.getHeight();
        int width = (int) (scale * bitmap.getWidth());
        int height = this.getLayoutParams().height;
        this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        this.setImageBitmap(this.bitmap);
    }

    public void drawFaceData(boolean flag) {

        this.drawFace = flag;
    }

    public void setFaceRect(int left, int top, int right, int bottom) {

        // Horizontal offset of the centered, scaled bitmap within the view.
        float offset = 0.5f * (this.getLayoutParams().width - bitmap.getWidth());

        // Continuing the example with a 600 px layout width, the offset is 33.5, so a source left
        // of 300 maps to 233.5. Top and bottom get no offset because the bitmap fills the height.
        this.faceRect.set(
                (left * scale) + offset,
                top * scale,
                (right * scale) + offset,
                bottom * scale);
    }

    public boolean setFaceLandmarks(float[] x, float[] y) {

        if (x.length != y.length) {

            return false;
        }

        // Points are scaled by the current bitmap scale, unlike the list overload below, which
        // stores its points unchanged.
        this.landmarks = new ArrayList<PointF>(x.length);

        for (int i = 0; i < x.length; i++) {

            this.landmarks.add(new PointF(x[i] * scale, y[i] * scale));
        }

        return true;
    }

    public boolean setFaceLandmarks(ArrayList<PointF> landmarks) {

        if (landmarks == null) {

            return false;

        } else {

            // clone copies the list but shares the PointF objects with the caller, so changing
            // those points later also moves the drawn landmarks.
            this.landmarks = (ArrayList<PointF>) landmarks.clone();
        }

        return true;
    }

    public void clearFaceLandmarks() {

        // With landmarks null, drawLandmarks returns at once and only the face rectangle is drawn.
        this.landmarks = null;
    }
}
