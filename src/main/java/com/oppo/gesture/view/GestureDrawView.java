/*
 * Replays a stored gesture as an animation. startGesture flattens the strokes into DrawPoints
 * flagged start, move or stroke end, adds an end marker, and derives a scale and offsets from the
 * padded bounding box. onDraw then advances one step per frame and runs one DrawPoint every SPEED
 * frames; the touch_* helpers draw into an off-screen bitmap that is copied to the screen. The end
 * marker schedules a clear 3 s later and the step counter wraps, so the gesture replays after each
 * clear. mBitmap and mCanvas exist only after onSizeChanged has run.
 */
package com.oppo.gesture.view;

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

public class GestureDrawView extends View
{
    private final static float TOUCH_TOLERANCE = 4f;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint,mPaint;
    private float mX, mY;
    /**
     * These are sentinels for the bounding box; startGesture resets them before each replay.
     */
    private float mMinX = 1000000,mMinY = 1000000,mMaxX = -1, mMaxY = -1;
    /**
     * mlength is overwritten in initCanvas; mUnit is gesture units per screen pixel, and mDisX and
     * mDisY are pixel offsets added after scaling.
     */
    private float mlength = 180,mUnit = 0,mDis = 0,mDisX = 0,mDisY = 0;
    private Gesture mGesture;
    private Handler mHandler;
    private List<DrawPoint> mDrawPoints;
    
    private static final int DRAW_FLAG_START = 0;
    private static final int DRAW_FLAG_MOVE = 1;
    private static final int DRAW_FLAG_STROKE_END = 2;
    private static final int DRAW_FLAG_END = 3;
    /**
     * Frame counter: mStep / SPEED is the DrawPoint index, and only odd steps execute one.
     */
    private int mStep = 0;
    
    private final int SPEED = 2;

    public GestureDrawView(Context context)
    {
        super(context);
        initCanvas();
    }
    
    public GestureDrawView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initCanvas();
    }

    public GestureDrawView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initCanvas();
    }

    private void initCanvas()
    {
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
        float density = getContext().getResources().getDisplayMetrics().density;
        // With density 2 this gives mlength 80.5 px and mDis 18.5 px; both stay floats.
        mlength = 40 * density + 0.5f;
        mDis = 9 * density + 0.5f;
        mHandler = new Handler();
        // This replaces the width of 5 set above with a density-scaled width.
        mPaint.setStrokeWidth(2 * density);
    }
    
    public void startGesture(Gesture gesture){
        this.mGesture = gesture;
        mStep = 0;
        mMinX = mMinY = 1000000;
        mMaxX = mMaxY = -1;
        // The list is replaced before the null check, so a null gesture leaves an empty list and
        // nothing else is recomputed.
        mDrawPoints = new ArrayList<DrawPoint>();
        if(mGesture!=null)
        {
            ArrayList<GestureStroke> strokes = mGesture.getStrokes();
            
            for (GestureStroke stroke : strokes)
            {
                float[] points = stroke.points;
                int pointCount = points.length/2;
                for(int i=0;i<pointCount;i++){
                    // A one-point stroke gets only a start point, since the first branch wins when
                    // both conditions hold.
                    if (i == 0 || i == pointCount-1)
                    {
                        if(i == 0)
                             mDrawPoints.add(new DrawPoint(points[i*2], points[i*2 + 1], DRAW_FLAG_START));
                        else
                             mDrawPoints.add(new DrawPoint(points[i*2], points[i*2 + 1],  DRAW_FLAG_STROKE_END));
                    }
                    else
                        mDrawPoints.add(new DrawPoint(points[i*2], points[i*2 + 1], DRAW_FLAG_MOVE));
                    mMinX = Math.min(mMinX, points[i*2]);
                    mMinY = Math.min(mMinY, points[i*2 + 1]);
                    mMaxX = Math.max(mMaxX, points[i*2]);
                    mMaxY = Math.max(mMaxY, points[i*2 + 1]);
                }

                // Very short strokes get an extra segment along their last direction
                if (stroke.length < 2*mDis && points.length >= 4)
                {
                    mDrawPoints.add(new DrawPoint(points[(points.length/2 - 2)*2],points[(points.length/2 - 2)*2 + 1], DRAW_FLAG_START));
                    float disX = points[(points.length/2 - 1)*2] - points[(points.length/2 - 2)*2];
                    float disY = points[(points.length/2 - 1)*2 + 1] - points[(points.length/2 - 2)*2 + 1];
                    
                    // unit scales the last segment to a length of exactly 2*mDis. Example: mDis
                    // 18.5 and last segment (3,4) of length 5 give unit 7.4, extending by
                    // (22.2,29.6), which is 37 px. A zero-length last segment gives unit 0, so the
                    // added points sit on the last point.
                    float unit = (disX == 0 && disY == 0) ? 0 : (float) (2*mDis/Math.sqrt((disX*disX+disY*disY)));
                    mDrawPoints.add(new DrawPoint(points[(points.length/2 - 1)*2] + disX*unit,points[(points.length/2 - 1)*2 + 1] + disY*unit, DRAW_FLAG_MOVE));
                    mDrawPoints.add(new DrawPoint(points[(points.length/2 - 1)*2] + disX*unit,points[(points.length/2 - 1)*2 + 1] + disY*unit, DRAW_FLAG_STROKE_END));
                    
                    mMinX = Math.min(mMinX, points[(points.length/2 - 1)*2]+ disX*unit);
                    mMinY = Math.min(mMinY, points[(points.length/2 - 1)*2 + 1]+ disY*unit);
                    mMaxX = Math.max(mMaxX, points[(points.length/2 - 1)*2]+ disX*unit);
                    mMaxY = Math.max(mMaxY, points[(points.length/2 - 1)*2 + 1]+ disY*unit);
                }
            }
            
            // The box is padded by mlength/6 on every side; the minimum is clamped at 0 and the
            // maximum is not.
            mMinX = Math.max(mMinX - mlength/6, 0);
            mMinY = Math.max(mMinY - mlength/6, 0);
            mMaxX = mMaxX + mlength/6;
            mMaxY = mMaxY + mlength/6;
            // The end marker's coordinates are never mapped; only its flag is used.
            mDrawPoints.add(new DrawPoint(-1, -1, DRAW_FLAG_END));
            
            float unitX = (mMaxX - mMinX)/mlength;
            float unitY = (mMaxY - mMinY)/mlength;
            
            // The larger units-per-pixel value is chosen so the gesture fits mlength on both axes
            // with its aspect ratio kept, and half of the spare pixels on the shorter axis centre
            // it. Example: box 200×100 with mlength 80 gives unitX 2.5, unitY 1.25 and mUnit 2.5,
            // so the height is 40 px and 20 px is added to mDisY.
            if(unitX >= unitY)
            {
                mUnit = unitX;
                mDisX = mDis;
                mDisY = 0.8f*mDis + mlength/mUnit*(unitX-unitY)/2;
            }
            else
            {
                mUnit = unitY;
                mDisX = mDis+mlength/mUnit*(unitY-unitX)/2;
                mDisY = 0.8f*mDis;
            }
            // This first invalidate starts the frame loop that onDraw keeps going.
            invalidate();
        }
    }
    
    public void colorChanged(int color){
        // Only strokes drawn after this call use the new colour; pixels already in the bitmap keep
        // the old one.
        mPaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A new bitmap is made on every size change, so anything drawn before is dropped.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        if(mDrawPoints != null)
        {
            // Even steps only request another frame; odd steps run a point, and those actions
            // invalidate themselves except for the end marker.
            if(mStep%SPEED==1)
            {
                DrawPoint dp = mDrawPoints.get(mStep/SPEED);
                if(dp!=null)
                    dp.action();
            }
            else
                invalidate();
            
            mStep++;
            // The end marker sits at step 2·size−1, so the increment reaches 2·size and wraps to
            // 0, ready for the next replay.
            if (mStep >= mDrawPoints.size()*SPEED)
                mStep = 0; 
        }
    }

    private void touch_start(float x, float y)
    {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y)
    {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under 4 px on both axes are skipped without updating mX and mY, so small moves add
        // up until one passes the tolerance.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
        {
            // The path runs to the midpoint between the last accepted point and the new one, and
            // the whole path is redrawn onto the bitmap.
            mPath.lineTo((mX + x) / 2, (mY + y) / 2);
            mCanvas.drawPath(mPath, mPaint);
            mX = x;
            mY = y;
        }
    }

    private void touch_up()
    {
        // The path is finished at the last accepted point and then reset, so the next stroke
        // starts a separate path.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }
    
    /**
     * An inner class so that action() can reach the view's mapping fields and touch helpers;
     * points are stored in gesture coordinates and mapped only when run.
     */
    class DrawPoint{

        float x;
        float y;
        int flag;
        
        DrawPoint(float x, float y, int flag){
            this.x = x;
            this.y = y;
            this.flag = flag;
        }
        
        public void action(){
            
            switch(flag){
                case DRAW_FLAG_START:
                    // Screen position = (x − mMinX)/mUnit + offset. Example: x 150 with mMinX 50,
                    // mUnit 2.5 and mDisX 18.5 lands at 58.5.
                    touch_start((x-mMinX)/mUnit + mDisX,(y-mMinY)/mUnit + mDisY);
                    invalidate();
                    break;
                case DRAW_FLAG_MOVE:
                    touch_move((x-mMinX)/mUnit+ mDisX, (y-mMinY)/mUnit + mDisY);
                    invalidate();
                    break;
                case DRAW_FLAG_STROKE_END:
                    touch_up();
                    invalidate();
                    break;
                case DRAW_FLAG_END:
                    // Removing first keeps only one clear pending; no invalidate here, so frames
                    // stop until the runnable runs.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 3000);
                    break;
                default:
                    break;
            }
        }
    }
    
    private Runnable mRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // CLEAR mode wipes the bitmap to transparent, and invalidate restarts the loop from
            // step 0.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
        }
    };

}
