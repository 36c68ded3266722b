/*
 * Animates one fixed stroke from a built-in point table, a point at a time, in a view sized from
 * dimension resources, then clears it and starts over. startGesture scales the table into a list
 * of DrawPoint steps and resets the step counter. onDraw runs one step on every odd frame and only
 * asks for another frame on even ones, so each point takes two frames. Steps build mPath through
 * touch_start and touch_move, touch_up paints it into mBitmap through mCanvas, and the last step
 * wipes that bitmap. Until onSizeChanged creates mBitmap, onDraw does nothing.
 */
package com.oppo.gesture.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GesturePathView extends View {
    /**
     * Minimum change on either axis, in view pixels, before touch_move extends the path; smaller
     * moves are dropped and the next point is measured from the last accepted one.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * Offscreen image of committed strokes; each call to onSizeChanged replaces it, so anything
     * drawn before is lost.
     */
    private Bitmap mBitmap;

    private Canvas mCanvas;

    private Path mPath;

    private Paint mBitmapPaint;

    private Paint mPaint;

    private float mX, mY;

    /**
     * Flattened x, y pairs in a 666 by 627 unit space; every x is below 666 and every y below 627,
     * so scaling by view size over those bounds keeps the stroke inside the view.
     */
    private float[] mPoints = new float[] { 331, 602, 303, 588, 267, 564, 234,
            539, 194, 507, 161, 476, 131, 444, 107, 414, 84, 383, 60, 344, 58,
            341, 37, 280, 29, 250, 25, 225, 23, 183, 29, 145, 37, 116, 52, 89,
            79, 60, 116, 35, 147, 26, 180, 24, 218, 26, 258, 41, 285, 66, 300,
            82, 315, 107, 331, 161, 334, 161, 350, 107, 365, 82, 380, 66, 407,
            41, 447, 26, 485, 24, 518, 26, 549, 35, 586, 60, 613, 89, 628, 116,
            636, 145, 642, 183, 640, 225, 636, 250, 628, 280, 607, 341, 605,
            344, 581, 383, 558, 414, 534, 444, 504, 476, 471, 507, 431, 539,
            398, 564, 362, 588, 334, 602, 334, 602 };

    /**
     * Playback script built by startGesture: the scaled table points, then one clearing entry;
     * while it is null onDraw draws without advancing.
     */
    private List<DrawPoint> mDrawPoints;

    private static final int DRAW_FLAG_START = 0;
    private static final int DRAW_FLAG_MOVE = 1;
    private static final int DRAW_FLAG_STROKE_END = 2;
    private static final int DRAW_FLAG_END = 3;

    /**
     * Frame counter: odd values run entry mStep / 2, so step 7 runs entry 3, and even values only
     * request the next frame.
     */
    private int mStep = 0;

    public GesturePathView(Context context) {
        super(context);
        initCanvas();
    }

    public GesturePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvas();
    }

    public GesturePathView(Context context, AttributeSet attrs, int defStyle) {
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
        mPaint.setStrokeWidth(12);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Resizes the view and rebuilds the script, restarting playback at the first point; the view
     * must already have layout params, since they are read and changed here.
     */
    public void startGesture(boolean isScreenOn) {

        float areaPaint = this.getContext().getResources()
                .getDimension(ResourceUtil.getDimenId(this.getContext(), "gesture_path_paint"));
        mPaint.setStrokeWidth(areaPaint);

        float gesturePathWidth = this.getContext().getResources()
                .getDimension(ResourceUtil.getDimenId(this.getContext(), "gesture_path_width"));
        float gesturePathHeight = this.getContext().getResources()
                .getDimension(ResourceUtil.getDimenId(this.getContext(), "gesture_path_height"));

        // Bounds of the mPoints space; dividing the resource sizes by these gives pixels per table
        // unit.
        float maxValueWidth = 666;
        float maxValueHeight = 627;

        float scaleWidth = gesturePathWidth / maxValueWidth;
        float scaleHeight = gesturePathHeight / maxValueHeight;

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Screen on uses the resource size: a width of 333 px gives scaleWidth 0.5 and a view
        // width of (int)(666 * 0.5) = 333. Screen off uses three quarters: (int)(3 * 0.5 / 4 *
        // 666) = 249.
        if (isScreenOn) {
            layoutParams.width = (int) (maxValueWidth * scaleWidth);
            layoutParams.height = (int) (maxValueHeight * scaleHeight);
        } else {
            layoutParams.width = (int) (3 * scaleWidth / 4 * maxValueWidth);
            layoutParams.height = (int) (3 * scaleHeight / 4 * maxValueHeight);
        }
        this.setLayoutParams(layoutParams);

        // Shrinks the point scale to match the smaller screen-off view, so x = 331 maps to 165.5
        // with the screen on and to 124.125 with it off.
        if (!isScreenOn) {
            scaleWidth = scaleWidth * 3 / 4;
            scaleHeight = scaleHeight * 3 / 4;
        }

        mDrawPoints = new ArrayList<GesturePathView.DrawPoint>();

        float[] points = mPoints;
        int length = points.length / 2;
        for (int i = 0; i < length; i++) {

            // The first pair opens the path and the last pair closes it; touch_up ends at the last
            // accepted point, not at that pair's coordinates.
            if (i == 0 || i == length - 1) {
                if (i == 0) {
                    mDrawPoints.add(new DrawPoint(points[2 * i] * scaleWidth, points[2 * i + 1] * scaleHeight,
                            DRAW_FLAG_START));
                } else {
                    mDrawPoints.add(new DrawPoint(points[2 * i] * scaleWidth, points[2 * i + 1] * scaleHeight,
                            DRAW_FLAG_STROKE_END));
                }
            } else {
                mDrawPoints.add(new DrawPoint(points[2 * i] * scaleWidth, points[2 * i + 1] * scaleHeight,
                        DRAW_FLAG_MOVE));
            }
        }

        // 最后加一个清屏的点
        mDrawPoints.add(new DrawPoint(-1, -1, DRAW_FLAG_END));

        // Wipes strokes left from an earlier run; mCanvas is null before the first onSizeChanged,
        // when there is nothing to wipe.
        if (mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        mStep = 0;
        invalidate();
    }

    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bitmap.createBitmap rejects a zero size, so a 10 pixel fallback stands in for an
        // unmeasured side.
        mBitmap = Bitmap.createBitmap(w > 0 ? w : 10, h > 0 ? h : 10, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {

            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

            canvas.drawPath(mPath, mPaint);

            if (mDrawPoints != null) {
                // With three entries, steps 1, 3 and 5 run entries 0, 1 and 2, then step 6 reaches
                // size * 2 and wraps to 0, so the stroke replays without end; each action's own
                // invalidate keeps frames coming on odd steps.
                if (mStep % 2 == 1) {
                    DrawPoint dp = mDrawPoints.get(mStep / 2);
                    if (dp != null) {
                        dp.action();
                    }
                } else {
                    invalidate();
                }
                mStep++;

                if (mStep >= mDrawPoints.size() * 2) {
                    mStep = 0;
                }
            }
        }
    }

    /**
     * One scripted step: scaled coordinates plus the path operation to apply; as an inner class it
     * works on the enclosing view's path and canvas.
     */
    class DrawPoint {

        float x;
        float y;

        int flag;

        DrawPoint(float x, float y, int flag) {
            this.x = x;
            this.y = y;
            this.flag = flag;
        }

        public void action() {
            switch (flag) {
            case DRAW_FLAG_START:
                // 笔划起点
                touch_start(x, y);
                invalidate();
                break;

            case DRAW_FLAG_MOVE:
                // 笔划中间的部分
                touch_move(x, y);
                invalidate();
                break;
            case DRAW_FLAG_STROKE_END:
                // 笔划结束
                touch_up();
                invalidate();
                break;
            // This entry's -1 coordinates are never read; clearing the bitmap ends one pass just
            // before the counter wraps.
            case DRAW_FLAG_END:
                // 清屏
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                invalidate();
                break;
            }
        }
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Curves toward the midpoint of the previous and new point, with the previous point as
     * control, so the path runs through midpoints instead of raw samples.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Extends the path from the last midpoint to the last accepted point so the tail is drawn
     * before it is painted into the bitmap.
     */
    private void touch_up() {
        mPath.lineTo(mX, mY);
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
        // kill this so we don't double draw
        mPath.reset();
    }
}
