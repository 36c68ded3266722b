/*
 * Replays a recorded android.gesture.Gesture inside a small square, fitting its bounding box into
 * mlength pixels and drawing it point by point. startGesture flattens every stroke into DrawPoint
 * steps and computes the scale and offsets that map gesture coordinates into the view. onDraw runs
 * one step every SPEED frames; each step maps its point and extends mPath, which touch_move paints
 * straight into the offscreen bitmap. The last step schedules a clear three seconds later through
 * mHandler, and the redraw after that clear starts the replay again.
 */
package com.oppo.gesture.external;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GestureView extends View {
    private static final float TOUCH_TOLERANCE = 4;

    private Bitmap mBitmap;

    private Canvas mCanvas;

    private Path mPath;

    private Paint mBitmapPaint;

    private Paint mPaint;

    private float mX, mY;

    private Gesture mGesture;

    private List<DrawPoint> mDrawPoints;

    private static final int DRAW_FLAG_START = 0;
    private static final int DRAW_FLAG_MOVE = 1;
    private static final int DRAW_FLAG_STROKE_END = 2;
    private static final int DRAW_FLAG_END = 3;

    /**
     * Bounding box of all gesture points, seeded so the first point replaces it; startGesture pads
     * it and each step subtracts mMinX and mMinY.
     */
    private float mMinX = 1000000;
    private float mMinY = 1000000;
    private float mMaxX = -1;
    private float mMaxY = -1;
    /**
     * Side of the drawing square in pixels; initCanvas replaces 180 with 40 dp.
     */
    private float mlength = 180;

    /**
     * Gesture units per view pixel, taken from the longer box side so the whole gesture fits
     * within mlength.
     */
    private float mUnit = 0;

    /**
     * Margin in pixels, 9 dp, which also sets the dash length added to very short strokes.
     */
    private float mDis = 0;

    /**
     * Left and top offsets: the margin plus half the space left by the shorter box side, which
     * centres it.
     */
    private float mDisX = 0;
    private float mDisY = 0;

    private int mStep = 0;

    private Handler mHandler;

    private final int SPEED = 2;

    public GestureView(Context context) {
        super(context);
        initCanvas();
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvas();
    }

    public GestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCanvas();
    }

    private void initCanvas() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(5);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        // At density 2, mlength is 80.5 and mDis 18.5.
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        mlength = 40 * (scale) + 0.5f;
        mDis = 9 * (scale) + 0.5f;

        // Tied to the looper of the thread that builds the view, so the delayed clear runs there.
        mHandler = new Handler();

        mPaint.setStrokeWidth(2 * scale);
    }

    /**
     * A null gesture leaves the list empty and requests no redraw.
     */
    public void startGesture(Gesture gesture) {
        mGesture = gesture;
        mStep = 0;
        mMinX = mMinY = 1000000;
        mMaxX = mMaxY = -1;

        mDrawPoints = new ArrayList<GestureView.DrawPoint>();
        if (mGesture != null) {
            ArrayList<GestureStroke> strokes = mGesture.getStrokes();

            for (GestureStroke stroke : strokes) {
                float[] points = stroke.points;
                int length = points.length / 2;
                for (int i = 0; i < length; i++) {
                    // Each stroke opens a new path at its first point and commits it at its last,
                    // so strokes are drawn one after another.
                    if (i == 0 || i == length - 1) {
                        if (i == 0) {
                            mDrawPoints.add(new DrawPoint(points[2 * i], points[2 * i + 1], DRAW_FLAG_START));
                        } else {
                            mDrawPoints
                                    .add(new DrawPoint(points[2 * i], points[2 * i + 1], DRAW_FLAG_STROKE_END));
                        }
                    } else {
                        mDrawPoints.add(new DrawPoint(points[2 * i], points[2 * i + 1], DRAW_FLAG_MOVE));
                    }

                    mMinX = Math.min(mMinX, points[2 * i]);
                    mMinY = Math.min(mMinY, points[2 * i + 1]);
                    mMaxX = Math.max(mMaxX, points[2 * i]);
                    mMaxY = Math.max(mMaxY, points[2 * i + 1]);
                }

                // A stroke shorter than 2 * mDis in gesture units gets an extra dash from its
                // next-to-last point to 2 * mDis past its last point, along the last segment; a
                // stroke with a single point has no segment and gets none.
                if (stroke.length < 2 * mDis && points.length >= 4) {
                    // 画点
                    mDrawPoints.add(new DrawPoint(points[2 * (points.length / 2 - 2)], points[2 * (points.length / 2 - 2) + 1],
                            DRAW_FLAG_START));

                    float dx = points[2 * (points.length / 2 - 1)] - points[2 * (points.length / 2 - 2)];
                    float dy = points[2 * (points.length / 2 - 1) + 1] - points[2 * (points.length / 2 - 2) + 1];
                    // Factor that stretches the last segment to length 2 * mDis; a zero-length
                    // segment gives 0, so the dash ends on the last point and no division by zero
                    // occurs.
                    float unit = (dx == 0 && dy == 0) ? 0 : (float) (2 * mDis / Math.sqrt(dx * dx + dy * dy));
                    mDrawPoints.add(new DrawPoint(points[2 * (points.length / 2 - 1)] + unit * dx, points[2 * (points.length / 2 - 1)
                            + 1]
                            + unit * dy, DRAW_FLAG_MOVE));

                    mDrawPoints.add(new DrawPoint(points[2 * (points.length / 2 - 1)] + unit * dx, points[2 * (points.length / 2 - 1)
                            + 1]
                            + unit * dy, DRAW_FLAG_STROKE_END));

                    // The dash end can lie outside the points seen so far, so the box grows to
                    // include it.
                    mMinX = Math.min(mMinX, points[2 * (points.length / 2 - 1)] + unit * dx);
                    mMinY = Math.min(mMinY, points[2 * (points.length / 2 - 1) + 1] + unit * dy);
                    mMaxX = Math.max(mMaxX, points[2 * (points.length / 2 - 1)] + unit * dx);
                    mMaxY = Math.max(mMaxY, points[2 * (points.length / 2 - 1) + 1] + unit * dy);
                }
            }

            // Pads the box by a sixth of mlength on each side, keeping the minimum at 0 or above.
            mMinX = Math.max(mMinX - mlength / 6, 0);
            mMinY = Math.max(mMinY - mlength / 6, 0);
            mMaxX = (mMaxX + mlength / 6);
            mMaxY = (mMaxY + mlength / 6);

            // 最后加一个清屏的点
            mDrawPoints.add(new DrawPoint(-1, -1, DRAW_FLAG_END));

            // At density 2, a padded box 200 wide and 100 tall gives unitX ≈ 2.484 and unitY ≈
            // 1.242; width wins, mDisX = 18.5 and mDisY = 14.8 + (80.5 - 40.25) / 2 ≈ 34.9, which
            // centres the 40.25 pixel tall drawing in the 80.5 pixel square.
            float unitX = (mMaxX - mMinX) / mlength;
            float unitY = (mMaxY - mMinY) / mlength;
            if (unitX >= unitY) {
                mUnit = unitX;
                mDisX = mDis;
                mDisY = 0.8f * mDis + mlength / mUnit * (unitX - unitY) / 2.0f;
            } else {
                mUnit = unitY;
                mDisX = mDis + mlength / mUnit * (unitY - unitX) / 2.0f;
                mDisY = 0.8f * mDis;
            }

            invalidate();
        }
    }

    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        mCanvas = new Canvas(mBitmap);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        if (mDrawPoints != null) {
            // Step 5 runs entry 2. The end step calls no invalidate, so frames stop after it until
            // mRunnable invalidates; by then mStep has wrapped to 0 and the replay begins again.
            if (mStep % SPEED == 1) {
                DrawPoint dp = mDrawPoints.get(mStep / SPEED);
                if (dp != null) {
                    dp.action();
                }
            } else {
                invalidate();
            }
            mStep++;

            if (mStep >= mDrawPoints.size() * SPEED) {
                mStep = 0;
            }
        }
    }

    class DrawPoint {

        float x;
        float y;

        int flag;

        DrawPoint(float x, float y, int flag) {
            this.x = x;
            this.y = y;
            this.flag = flag;
        }

        /**
         * Subtracts the padded box corner, divides by mUnit and adds the offsets, turning gesture
         * coordinates into view pixels.
         */
        public void action() {
            switch (flag) {
            case DRAW_FLAG_START:
                // 笔划起点
                touch_start((x - mMinX) / mUnit + mDisX, (y - mMinY) / mUnit + mDisY);
                invalidate();
                break;

            case DRAW_FLAG_MOVE:
                // 笔划中间的部分
                touch_move((x - mMinX) / mUnit + mDisX, (y - mMinY) / mUnit + mDisY);
                invalidate();
                break;
            case DRAW_FLAG_STROKE_END:
                // 笔划结束
                touch_up();
                invalidate();
                break;
            case DRAW_FLAG_END:
                // 3秒后清屏
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 3000);
                break;
            }
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
        }
    };

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Adds a straight segment to the midpoint and paints the whole path into the bitmap at once,
     * since onDraw shows only the bitmap and never mPath.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.lineTo((x + mX) / 2, (y + mY) / 2);
            mCanvas.drawPath(mPath, mPaint);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        mPath.lineTo(mX, mY);
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
        // kill this so we don't double draw
        mPath.reset();
    }

}
