/*
 * A touch-driven stamp canvas: in pen mode, lifting a finger and every tenth move event each draw
 * the next pen bitmap from penArray onto an offscreen bitmap. onDraw then copies that bitmap onto
 * the view. The pen images are used in turn, scaled to brushSize pixels square, and drawn with
 * their top-left corner at the touch point. Touches are ignored until setPenModeSelected(true);
 * after that, penArray must be set and non-empty, since stamping indexes into it.
 */
package com.melneria.pics.collage.art;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class PenCanvasView extends View
{
    /**
     * Fixed at 400 x 600 dp in the constructor, independent of the view's laid-out size; stamps
     * that fall outside it are clipped.
     */
    Bitmap canvasBitmap;
    /**
     * The canvas over this view's own bitmap.
     */
    Canvas offscreenCanvas;
    private int screenWidth, screenHeight;
    Paint paint;
    Context context;

    private static float defaultPenSize = 35;
    float touchX=0, touchY=0;
    float startX = 0, startY = 0;
    /**
     * Counts move events since the last stamp. It is not reset on touch down, so the count carries
     * over between gestures.
     */
    int stampCount = 0;
    int penIndex = 0;

    DisplayMetrics metrics;
    int []penArray;
    int brushSize = 70;
    boolean penMode = false;


    // cycles through the pen resources, wrapping back to the first one
    private Bitmap nextPenBitmap(int[]penIdArray){
        Bitmap bitmap=null;
        // Checking for an index past the end also covers a shorter array passed to setPenArray,
        // because penIndex is not reset there. With three pens, the indices run 0, 1, 2, 0.
        if(penIndex < penIdArray.length) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), penIdArray[penIndex]);
        }else{
            penIndex = 0;
            bitmap = BitmapFactory.decodeResource(this.getResources(), penIdArray[penIndex]);
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, brushSize, brushSize, true);
        penIndex++;
        return bitmap;
    }

    public PenCanvasView(Context context) {
        super(context);
        this.context = context;
        metrics = this.context.getResources().getDisplayMetrics();

        try {
            this.screenWidth = metrics.widthPixels;
            this.screenHeight = metrics.heightPixels;
        } catch (Exception e) { }

        Resources r = getResources();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400,
                r.getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 600,
                r.getDisplayMetrics());
        this.canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.offscreenCanvas = new Canvas(canvasBitmap);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.GREEN);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);
        canvas.drawBitmap(this.canvasBitmap, 0, 0, this.paint);
        // Schedules another draw after each one, so the view redraws continuously.
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {

        if(penMode) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float downX = motionEvent.getX(), downY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    touchX = motionEvent.getX();
                    touchY = motionEvent.getY();
                    Bitmap bitmap = nextPenBitmap(penArray);
                    offscreenCanvas.drawBitmap(bitmap, touchX, touchY, paint);
                    break;

                case MotionEvent.ACTION_MOVE:

                    touchX = motionEvent.getX();
                    touchY = motionEvent.getY();
                    double distance = Math.sqrt(
                            Math.pow((touchX - 0), 2) + Math.pow((touchY - 0), 2)
                    );

                    // stamp a pen bitmap every tenth move event
                    if(stampCount >= 10) {
                        // The first stamp comes on the eleventh move, because the count starts at
                        // zero and is checked before it is incremented. After a stamp it restarts
                        // at 1, so later stamps fall every ten moves.
                        Bitmap bitmap2 = nextPenBitmap(penArray);
                        offscreenCanvas.drawBitmap(bitmap2, touchX, touchY, paint);
                        stampCount = 0;
                    }
                    stampCount ++;

                    float initX = touchX, initY = touchY;
                    Log.i("tag", "initX " + initX);
                    Log.i("tag", "initY " + initY);
                    Log.i("tag", "downX " + touchX);
                    Log.i("tag", "downY " + touchY);
                    break;
            }
            invalidate();
            // Consuming the event, including the down, keeps the move and up events coming to this
            // view; outside pen mode, returning false lets them pass on.
            return true;
        }
        return false;
    }

    public void setPenArray(int[] penIdArray){
        this.penArray = penIdArray;
        this.invalidate();
    }

    public void setPenBrushSize(int size){
        this.brushSize = size;
    }

    public void setPenModeSelected(boolean selected){
        this.penMode = selected;
        this.invalidate();
    }

}
